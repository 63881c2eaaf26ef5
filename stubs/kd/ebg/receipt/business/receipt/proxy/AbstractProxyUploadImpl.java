// Stand-in for the receipt platform: uploads a file's content to the front proxy.
package kd.ebg.receipt.business.receipt.proxy;

import java.nio.charset.Charset;

import kd.ebg.receipt.business.receipt.bank.frontProxy.FrontProxyClient;

public abstract class AbstractProxyUploadImpl {
    public abstract String getUploadFile();

    public abstract String getFileContent();

    public abstract String getCharSetName();

    public void doBiz(String fileName) {
        FrontProxyClient.callService(getUploadFile(), fileName, getFileContent().getBytes(Charset.forName(getCharSetName())));
    }
}
