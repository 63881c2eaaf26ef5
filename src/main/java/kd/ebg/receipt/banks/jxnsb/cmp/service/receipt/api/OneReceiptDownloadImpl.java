/*
 * Requests the export of one electronic receipt under trade code 562151. pack turns the request's
 * JSON into a one-record, pipe-delimited text file. It uploads that file through FileUpload under
 * a name built from a fresh request number, then returns the encoded XML message naming that file.
 * parse reverses the framing and encoding, checks the head's response code and returns the file
 * name given in the body. The upload happens inside pack, before the message is returned for
 * sending, so the file already exists when the bank reads the message.
 */
package kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.api;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.jxnsb.cmp.constants.JxnsbCmpConstants;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.proxy.FileUpload;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.utils.Common;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.utils.EncodeAnDecodeHandler;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.utils.Packer;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.utils.ShowTipUtil;

import org.jdom2.Element;

/**
 * @Description 电子回单导出
 */
public class OneReceiptDownloadImpl extends AbstractBankReceiptImpl implements IBankReceipt {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(OneReceiptDownloadImpl.class);

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Trade code passed to Packer.createCommonHead as tr_code in pack.
        return "562151";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("电子回单导出。", "OneReceiptDownloadImpl_0",  "ebg-receipt-banks-jxnsb-cmp",  new Object[0]);
    }

    @Override
    public String pack(BankReceiptRequest bankReceiptRequest) {
        // The request string must be JSON holding tr_acdt, serial_no, crdr_flag, acno and kind.
        // For a missing key, fastjson getString gives null, and StringBuilder appends it as the
        // text "null".
        String json = bankReceiptRequest.getRequestStr();
        JSONObject jsonObject = JSONObject.parseObject(json);
        StringBuilder sb = new StringBuilder();
        // The header lists the five field names in the order the values are appended below, each
        // ending in '|'. The file is therefore one header line followed by one record line.
        String title = "tr_acdt|serial_no|crdr_flag|acno|kind|";
        sb.append(title).append("\r\n");
        sb.append(jsonObject.getString(JxnsbCmpConstants.XML_tr_acdt)).append(JxnsbCmpConstants.separator);
        sb.append(jsonObject.getString(JxnsbCmpConstants.XML_serial_no)).append(JxnsbCmpConstants.separator);
        sb.append(jsonObject.getString(JxnsbCmpConstants.XML_crdr_flag)).append(JxnsbCmpConstants.separator);
        sb.append(jsonObject.getString(JxnsbCmpConstants.XML_acno)).append(JxnsbCmpConstants.separator);
        sb.append(jsonObject.getString(JxnsbCmpConstants.XML_kind)).append(JxnsbCmpConstants.separator);

        // The 18-character sequence serves both as req_no and as the file-name prefix, so a req_no
        // R gives the file "R_receipt.txt".
        String req_no = Sequence.gen18Sequence();
        String tr_code = getBizCode();
        Element ap = Packer.createCommonHead(tr_code,req_no,"1");
        Element body = ap.getChild(JxnsbCmpConstants.XML_body);
        String fileName = String.format("%s_receipt.txt", req_no);
        JDomUtils.addChild(body, JxnsbCmpConstants.XML_file_name, fileName);
        // field_num 5 and record_num 1 describe the uploaded file: five columns and one data row.
        JDomUtils.addChild(body, JxnsbCmpConstants.XML_field_num, "5");
        JDomUtils.addChild(body, JxnsbCmpConstants.XML_record_num, "1");
        String encoding = RequestContextUtils.getCharset();
        // The XML is serialized without a declaration in the request context charset, then encoded
        // and wrapped by Common.createCommonMsg.
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap,encoding);
        xmlMsg = EncodeAnDecodeHandler.encode(xmlMsg);
        FileUpload fileUpload = new FileUpload();
        fileUpload.setFileContent(sb.toString());
        fileUpload.doBiz(fileName);
        return  Common.createCommonMsg(xmlMsg);
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String responseStr) {
        // Undoes pack in reverse order: first strip the framing, then decode, then parse the XML.
        responseStr = Common.parseRecvMsg(responseStr);
        responseStr = EncodeAnDecodeHandler.decode(responseStr);
        Element ap = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Element head = ap.getChild(JxnsbCmpConstants.XML_head);
        Element body = ap.getChild(JxnsbCmpConstants.XML_body);
        BankResponse response = Common.parseBankResponse(head);
        // "0_0000" is the only success code. Any other code is logged and yields a failed response
        // instead of an exception, unlike QueryReceiptDetailImpl, which throws.
        if (!("0_0000".equals(response.getResponseCode()))) {
            String errorMsg = ShowTipUtil.getResponseErrorTips(response.getResponseCode(),response.getResponseMessage());
            logger.error(errorMsg);
            return BankReceiptResponseEB.fail();
        }
        // The trimmed file_name from the reply body is the success payload.
        String file_name = body.getChildTextTrim(JxnsbCmpConstants.XML_file_name);
        return BankReceiptResponseEB.success(file_name);
    }
}
