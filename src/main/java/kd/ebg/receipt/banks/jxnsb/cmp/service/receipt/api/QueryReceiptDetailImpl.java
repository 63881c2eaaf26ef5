/*
 * Queries the electronic receipt details of one account for one day under trade code 562150. pack
 * builds the request XML with the account, its currency and the transaction date, used as both
 * start and end date. parse decodes the reply and throws on any response code other than 0_0000.
 * It then reads the record text either from a downloaded file or from the body's serial_record,
 * depending on the head's file_flag. parseRecord cuts that text on '|' into a grid, and
 * parseDetailInfo turns each row into a DetailInfo whose JSON holds 15 named fields.
 */
package kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.api;

import com.alibaba.fastjson.JSONObject;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.Sequence;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.jxnsb.cmp.constants.JxnsbCmpConstants;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.proxy.FileDownLoad;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.utils.Common;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.utils.EncodeAnDecodeHandler;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.utils.Packer;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.utils.ShowTipUtil;
import kd.ebg.receipt.common.model.DetailInfo;

import org.jdom2.Element;

/**
 * @Description 电子回单明细查询
 */
public class QueryReceiptDetailImpl extends AbstractBankReceiptImpl implements IBankReceipt {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(QueryReceiptDetailImpl.class);

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "562150";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("电子回单明细查询。", "QueryReceiptDetailImpl_0",  "ebg-receipt-banks-jxnsb-cmp",  new Object[0]);
    }

    @Override
    public String pack(BankReceiptRequest bankDetailRequest) {
        String req_no = Sequence.gen18Sequence();
        String tr_code = getBizCode();
        Element ap = Packer.createCommonHead(tr_code,req_no,"0");
        Element body = ap.getChild(JxnsbCmpConstants.XML_body);
        JDomUtils.addChild(body,JxnsbCmpConstants.XML_acno,bankDetailRequest.getAccNo());
        // The currency comes from the account in the request header and is sent as cur_code.
        String bankCurrency = bankDetailRequest.getHeader().getAcnt().getCurrency();
        JDomUtils.addChild(body,"cur_code",bankCurrency);
        // The same date goes into start_date and end_date, so each query covers a single day.
        JDomUtils.addChild(body,"start_date",bankDetailRequest.getTransDate().format(DateTimeFormatter.ofPattern(JxnsbCmpConstants.Format_reqDate)));
        JDomUtils.addChild(body,"end_date",bankDetailRequest.getTransDate().format(DateTimeFormatter.ofPattern(JxnsbCmpConstants.Format_reqDate)));
        JDomUtils.addChild(body,"first_kind","0");
        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringWithoutXMLDeclaration(ap,encoding);
        xmlMsg = EncodeAnDecodeHandler.encode(xmlMsg);
        return  Common.createCommonMsg(xmlMsg);
    }

    @Override
    public BankReceiptResponseEB parse(BankReceiptRequest bankDetailRequest, String responseStr) {
        responseStr = Common.parseRecvMsg(responseStr);
        responseStr = EncodeAnDecodeHandler.decode(responseStr);
        // 8 is only the initial capacity; the list grows to the record count.
        List<DetailInfo> details = new ArrayList<>(8);
        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(responseStr, encoding);
        Element head = ap.getChild(JxnsbCmpConstants.XML_head);
        Element body = ap.getChild(JxnsbCmpConstants.XML_body);
        BankResponse response = Common.parseBankResponse(head);
        if (!"0_0000".equals(response.getResponseCode())) {
            // Failure here throws a service exception carrying the bank's code and message, so
            // callers get no partial list.
            throw EBExceiptionUtil.serviceException(ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
        }
        String record_num = body.getChildTextTrim(JxnsbCmpConstants.XML_record_num);
        String field_num = body.getChildTextTrim(JxnsbCmpConstants.XML_field_num);

        // -1 remains when the element is absent or empty. A non-numeric value makes parseInt throw
        // NumberFormatException.
        int recordNum = -1;
        if (!StringUtils.isEmpty(record_num)) {
            recordNum = Integer.parseInt(record_num);
        }
        int fieldNum = -1;
        if (!StringUtils.isEmpty(field_num)) {
            fieldNum = Integer.parseInt(field_num);
        }
        // A missing, zero or negative record count returns a failed response, so a day without
        // receipts is reported as a failure. fieldNum is not checked here; if it stayed -1,
        // allocating the grid in parseRecord throws NegativeArraySizeException.
        if (recordNum <= 0) {
            logger.error("本次回单明细查询返回结果为空，无明细。");
            return BankReceiptResponseEB.fail();
        }
        // file_flag is read from the head, while the file name and the records are read from the
        // body.
        String file_flag = head.getChildTextTrim(JxnsbCmpConstants.XML_file_flag);
        String content = "";
        if ("1".equals(file_flag)) {
            logger.info("本次回单明细查询返回'文件'");
            String file_name = body.getChildTextTrim(JxnsbCmpConstants.XML_file_name);
            // Any download failure is rethrown as a service exception with a localized message,
            // keeping the original exception as the cause.
            try{
                FileDownLoad fileDownLoad = new FileDownLoad();
                content = fileDownLoad.doBiz(file_name);
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("[查询回单明细]获取文件失败。","QueryReceiptDetailImpl_1", "ebg-receipt-banks-jxnsb-cmp",  new Object[0]), e);
            }
        } else {
            logger.info("本次回单明细查询返回'报文'");
            // When the body has no serial_record element, getChildTextTrim returns null, and that
            // null is handed to parseRecord.
            content = body.getChildTextTrim(JxnsbCmpConstants.XML_serial_record);
        }

        String[][] records = parseRecord(content,recordNum,fieldNum);
        for (int k = 0 ; k < records.length ; k++) {
            String[] record = records[k];
            DetailInfo detailInfo = parseDetailInfo(record);
            details.add(detailInfo);
        }
        return BankReceiptResponseEB.success(details);
    }

    /**
     * Maps a row to JSON by position, so the field order in the reply is fixed: 0 tr_acdt, 1
     * tr_time, 2 serial_no, 3 acno, up to 14 host_serial_no. A row shorter than 15 entries throws
     * ArrayIndexOutOfBoundsException, and entries beyond index 14 are ignored.
     */
    public DetailInfo parseDetailInfo (String[] record) {
        DetailInfo detailInfo = new DetailInfo();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JxnsbCmpConstants.XML_tr_acdt, record[0]);
        jsonObject.put(JxnsbCmpConstants.XML_tr_time, record[1]);
        jsonObject.put(JxnsbCmpConstants.XML_serial_no, record[2]);
        jsonObject.put(JxnsbCmpConstants.XML_acno, record[3]);
        jsonObject.put("acname", record[4]);
        jsonObject.put("as_acno", record[5]);
        jsonObject.put("as_acname", record[6]);
        jsonObject.put(JxnsbCmpConstants.XML_amt, record[7]);
        jsonObject.put("purpose", record[8]);
        jsonObject.put("postscript", record[9]);
        jsonObject.put("opp_acno", record[10]);
        jsonObject.put("opp_acname", record[11]);
        jsonObject.put(JxnsbCmpConstants.XML_kind, record[12]);
        jsonObject.put(JxnsbCmpConstants.XML_crdr_flag, record[13]);
        jsonObject.put("host_serial_no", record[14]);
        detailInfo.setJson(jsonObject.toJSONString());
        return detailInfo;
    }

    // 第一行为字段标题，记录从第二行开始
    public String[][] parseRecord(String serial_record, int recordNum, int fieldNum) {
        String[] fields = StringUtils.split(serial_record,JxnsbCmpConstants.separator);
        // The grid is sized from the declared counts, not from the pieces actually found. If the
        // text has fewer than (recordNum + 1) * fieldNum pieces, the copy below throws
        // ArrayIndexOutOfBoundsException.
        String[][] records = new String[recordNum][fieldNum];
        for (int i = 0 ; i < recordNum ; i ++) {
            for (int j = 0 ; j < fieldNum ; j++) {
                // The header fills the first fieldNum pieces, so row i starts at (i + 1) *
                // fieldNum. For example, with fieldNum 15 and recordNum 2, row 0 takes pieces 15
                // to 29 and row 1 takes pieces 30 to 44.
                records[i][j] = fields[(i + 1) * fieldNum + j];
            }
        }
        return records;
    }
}
