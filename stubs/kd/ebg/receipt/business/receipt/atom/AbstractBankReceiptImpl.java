// Stand-in for the receipt platform: sends a packed message to the front proxy and parses the reply.
package kd.ebg.receipt.business.receipt.atom;

import java.nio.charset.Charset;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.frontProxy.FrontProxyClient;

public abstract class AbstractBankReceiptImpl implements IBankReceipt {
    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        Charset charset = Charset.forName(RequestContextUtils.getCharset());
        byte[] reply = FrontProxyClient.exchange(pack(request).getBytes(charset));
        return parse(request, new String(reply, charset));
    }
}
