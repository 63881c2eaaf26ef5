// Stand-in for the receipt platform: builds the service exception thrown to the task.
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {
    public static RuntimeException serviceException(String msg) {
        return new RuntimeException(msg);
    }

    public static RuntimeException serviceException(String msg, Throwable cause) {
        return new RuntimeException(msg, cause);
    }
}
