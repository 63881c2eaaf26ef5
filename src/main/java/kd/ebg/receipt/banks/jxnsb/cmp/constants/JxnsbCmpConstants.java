/*
 * Holds the shared strings for the JXNSB cash-management messages: the version ID, the element
 * names of the ap/head/body XML message, the field separator for record text, and date and time
 * patterns. Requests and replies are built and read only through these names, so a renamed value
 * changes the wire format.
 */
package kd.ebg.receipt.banks.jxnsb.cmp.constants;

public interface JxnsbCmpConstants {
    String BANK_VERSION_ID = "JXNSB_CMP";

    String MSG_IsEncrypt = "0";

    String MSG_Reserved = "0";

    /**
     * Used both to join fields in OneReceiptDownloadImpl.pack and to split rows in
     * QueryReceiptDetailImpl.parseRecord.
     */
    String separator = "|";

    String XML_ap = "ap";

    String XML_head = "head";

    String XML_body = "body";

    String XML_tr_code = "tr_code";

    String XML_cms_corp_no = "cms_corp_no";

    String XML_user_no = "user_no";

    String XML_org_code = "org_code";

    String XML_serial_no = "serial_no";

    String XML_req_no = "req_no";

    String XML_tr_acdt = "tr_acdt";

    String XML_tr_time = "tr_time";

    String XML_channel = "channel";

    String XML_sign = "sign";

    String XML_file_flag = "file_flag";

    String XML_reserved = "reserved";

    String XML_record_num = "record_num";

    String XML_field_num = "field_num";

    String XML_serial_record = "serial_record";

    String XML_file_name = "file_name";

    String XML_crdr_flag = "crdr_flag";

    String XML_acno = "acno";

    String XML_kind = "kind";

    String XML_amt = "amt";

    /**
     * Eight-digit year-month-day pattern, used for start_date and end_date in the detail query.
     */
    String Format_reqDate = "yyyyMMdd";

    String Format_reqTime = "HHmmss";

    String FILE_SEPERATOR = "_";
}
