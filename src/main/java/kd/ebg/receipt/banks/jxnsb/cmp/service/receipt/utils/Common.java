package kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.utils;

import java.nio.charset.Charset;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.receipt.banks.jxnsb.cmp.constants.JxnsbCmpConstants;

import org.jdom2.Element;

/**
 * Message frame of this channel: an 8-digit length of the XML in bytes of the request charset,
 * the encryption flag and the reserved flag, then the XML.
 */
public class Common implements JxnsbCmpConstants {

    /**
     * Must equal the prefix createCommonMsg writes, because parseRecvMsg drops exactly this many
     * characters before the XML.
     */
    private static final int HEAD_LENGTH = 8 + MSG_IsEncrypt.length() + MSG_Reserved.length();

    public static String createCommonMsg(String xmlMsg) {
        // Counts bytes in the request charset, not characters.
        int length = xmlMsg.getBytes(Charset.forName(RequestContextUtils.getCharset())).length;
        // Zero-padded to eight digits, so 345 bytes gives 00000345.
        return String.format("%08d", length) + MSG_IsEncrypt + MSG_Reserved + xmlMsg;
    }

    // 去掉报文头，返回XML
    public static String parseRecvMsg(String recvMsg) {
        return recvMsg.substring(HEAD_LENGTH);
    }

    // 返回码为 成功标志_返回码，成功为 0_0000
    public static BankResponse parseBankResponse(Element head) {
        BankResponse response = new BankResponse();
        // A missing element reads as null, so the code would show as "null_0000".
        response.setResponseCode(head.getChildTextTrim("succ_flag") + "_" + head.getChildTextTrim("ret_code"));
        response.setResponseMessage(head.getChildTextTrim("ret_info"));
        return response;
    }
}
