// Stand-in for the receipt platform: reads a file's text from the front proxy.
package kd.ebg.receipt.business.receipt.proxy;

import java.nio.charset.Charset;

import kd.ebg.receipt.business.receipt.bank.frontProxy.FrontProxyClient;

public abstract class AbstractProxyDownloadImpl {
    public abstract String getDownloadFile();

    public abstract String getCharSetName();

    public String doBiz(String fileName) {
        byte[] content = FrontProxyClient.callService(getDownloadFile(), fileName, new byte[0]);
        return new String(content, Charset.forName(getCharSetName()));
    }
}
