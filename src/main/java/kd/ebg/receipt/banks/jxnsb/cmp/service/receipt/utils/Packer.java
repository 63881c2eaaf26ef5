/*
 * Builds the common request envelope: an ap root whose head carries the caller's transaction code,
 * request number and file flag, the current date and time, a fixed channel and blank fields,
 * followed by an empty body for the caller to fill.
 */
package kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.utils;

import java.util.Date;

import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;
import kd.ebg.receipt.banks.jxnsb.cmp.constants.JxnsbCmpConstants;

import org.jdom2.Element;

public class Packer implements JxnsbCmpConstants {
    public static Element createCommonHead(String tr_code, String req_no, String file_flag) {
        Element ap = JDomUtils.createRoot(XML_ap);
        Element head = JDomUtils.addChild(ap, XML_head);
        JDomUtils.addChild(head, XML_tr_code, tr_code);//交易代码
        JDomUtils.addChild(head, XML_cms_corp_no, ""); //现金管理服务客户编号，填空
        JDomUtils.addChild(head, XML_user_no, "");//操作员信息
        JDomUtils.addChild(head, XML_org_code, "");//机构代码，填空
        JDomUtils.addChild(head, XML_serial_no,  "");//现金管理服务交易流水号，填空
        JDomUtils.addChild(head, XML_req_no, req_no);

        // A single Date feeds both the date and the time fields so they describe one instant,
        // because two separate reads could straddle midnight.
        Date d = new Date();
        JDomUtils.addChild(head, XML_tr_acdt, DateTimeUtils.format(d, Format_reqDate));
        JDomUtils.addChild(head, XML_tr_time, DateTimeUtils.format(d, Format_reqTime));
        JDomUtils.addChild(head, XML_channel, "5");
        JDomUtils.addChild(head, XML_sign,  "");
        JDomUtils.addChild(head, XML_file_flag, file_flag);
        JDomUtils.addChild(head, XML_reserved,  "");

        JDomUtils.addChild(ap, XML_body);//这里只放了空的body标签
        return ap;
    }
}
