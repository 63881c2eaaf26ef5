/*
 * Provides encode and decode hooks for request and response messages, and both return their
 * argument unchanged, so null comes back as null.
 */
package kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.utils;

public class EncodeAnDecodeHandler {

    // 原样返回，不做任何转换
    public static String encode(String requestMessage) {
        return requestMessage;
    }

    // 原样返回，不做任何转换
    public static String decode(String responseMessage) {
        return responseMessage;
    }



}
