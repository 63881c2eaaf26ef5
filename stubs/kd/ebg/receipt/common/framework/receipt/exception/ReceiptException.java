// Stand-in for the receipt platform: a receipt step that failed.
package kd.ebg.receipt.common.framework.receipt.exception;

public class ReceiptException extends RuntimeException {
    public ReceiptException(String msg) {
        super(msg);
    }

    public ReceiptException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
