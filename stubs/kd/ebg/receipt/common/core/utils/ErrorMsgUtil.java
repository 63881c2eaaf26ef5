// Stand-in for the receipt platform: the message of a failed receipt file transfer.
package kd.ebg.receipt.common.core.utils;

public class ErrorMsgUtil {
    public static String getSFTPErrorMSG(String fileName, String cause) {
        return String.format("回单文件%s下载失败：%s", fileName, cause);
    }
}
