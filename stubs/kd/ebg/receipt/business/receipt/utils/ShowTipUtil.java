// Stand-in for the receipt platform: the tip shown for a bank's error reply.
package kd.ebg.receipt.business.receipt.utils;

public class ShowTipUtil {
    public static String getResponseErrorTips(String code, String msg) {
        return String.format("银行返回错误，返回码：%s，返回信息：%s", code, msg);
    }
}
