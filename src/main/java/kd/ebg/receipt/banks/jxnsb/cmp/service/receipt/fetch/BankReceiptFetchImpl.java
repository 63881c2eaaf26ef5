/*
 * Builds the list of receipts for a task in the processing state. doBiz queries the bank's receipt
 * detail list for the account and date, and derives a file name for each entry with packFileName.
 * If that name was already uploaded, the stored row is reused. Otherwise the single-receipt API is
 * asked for the bank's file name, and a new row holds the derived name, that link and the entry's
 * raw JSON. The map of uploaded rows and the duplicate counter exist only within one doBiz call.
 */
package kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.fetch;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.receipt.banks.jxnsb.cmp.constants.JxnsbCmpConstants;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.api.OneReceiptDownloadImpl;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.api.QueryReceiptDetailImpl;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.DetailInfo;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptFetchImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {

    /**
     * Set by init through a Spring lookup; doBiz calls init before reading any rows.
     */
    public DownloadListDetailService downloadListDetailService;

    public void init(BankReceiptHandleRequest request) {
        downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
    }

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        // Handled only when the task status id matches the processing status.
        Integer status = request.getTaskStatus();
        if (status != TaskStatus.PROCESSING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        this.init(request);
        long taskId = request.getTaskId();

        List<DownloadListDetail> result = new ArrayList<>(16);

        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
        // Keys are the stored file names of uploaded rows; a later row with the same name replaces
        // the earlier one.
        Map<String, DownloadListDetail> existMap = Maps.newHashMapWithExpectedSize(1);
        for (DownloadListDetail downloadListDetail : downloadListDetails) {
            if (downloadListDetail.getUploadFlag() == UploadStatusEnum.UPLOAD_SUCCESS.getId()) {
                //记录上传成功的文件
                existMap.put(downloadListDetail.getFileName(), downloadListDetail);
            }
        }

        String accNo = request.getAccNo();
        String transDateStr = request.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        LocalDate transDate = request.getTransDate();
        BankReceiptRequest bankReceiptRequest = BankReceiptRequest.builder()
                .accNo(accNo)
                .transDate(transDate)
                .build();
        // Only the query request gets the caller's header; the per-receipt request built below has
        // none set.
        BankHeader bankHeader = request.getHeader();
        bankReceiptRequest.setHeader(bankHeader);

        QueryReceiptDetailImpl queryReceiptDetail = new QueryReceiptDetailImpl();
        BankReceiptResponseEB receiptResponseEB = queryReceiptDetail.doBiz(bankReceiptRequest);
        //获取返回码
        if (receiptResponseEB.getCode() == BankReceiptResponseEB.ResultEnum.SUCCESS.getCode()) {
            OneReceiptDownloadImpl oneReceiptDownload = new OneReceiptDownloadImpl();
            BankReceiptRequest oneReceiptDownloadRequest = BankReceiptRequest.builder()
                    .accNo(accNo)
                    .transDate(transDate)
                    .build();

            //记录同名回单出现次数，避免文件名重复
            Map<String, Integer> countMap = Maps.newHashMapWithExpectedSize(1);
            // Duplicate numbering restarts on each call and follows the order of entries in the
            // response, so matching against stored names relies on that order staying the same.
            List<DetailInfo> details = (List<DetailInfo>) receiptResponseEB.getData();
            for (DetailInfo detailInfo : details) {
                String jsonMap = detailInfo.getJson();
                // One request object is reused for all entries, with its request string replaced
                // by the current entry's JSON before each call.
                oneReceiptDownloadRequest.setRequestStr(jsonMap);
                JSONObject jsonObject = JSONObject.parseObject(jsonMap);
                //获取单条回单文件名
                String fileName = packFileName(accNo, transDateStr, jsonObject, countMap);

                //校验此单回单号是否在之前下载成功的map里
                if (existMap.containsKey(fileName)) {
                    // An already uploaded row is returned again with its flag kept as uploaded and
                    // its JSON refreshed from this response, without downloading.
                    DownloadListDetail downloadListDetail = existMap.get(fileName);
                    downloadListDetail.setUploadFlag(UploadStatusEnum.UPLOAD_SUCCESS.getId());
                    downloadListDetail.setReceiptJson(jsonMap);
                    result.add(downloadListDetail);
                } else {
                    //开始下载
                    BankReceiptResponseEB oneReceiptDownloadResponseEB = oneReceiptDownload.doBiz(oneReceiptDownloadRequest);
                    // A failed call or an empty returned name leaves the entry out of the result
                    // without raising an error.
                    if (oneReceiptDownloadResponseEB.getCode() == BankReceiptResponseEB.ResultEnum.SUCCESS.getCode()) {
                        String receiptName = (String) oneReceiptDownloadResponseEB.getData();
                        //当下载链接返回成功且不为空时
                        if (EBGStringUtils.isNotEmpty(receiptName)) {
                            //此时可以得到单张回单的下载链接与名称
                            DownloadListDetail downloadListDetail = new DownloadListDetail();
                            downloadListDetail.setFileName(fileName);
                            // The name returned by the bank becomes the file link, the derived
                            // name becomes the file name, and the upload flag is not set.
                            downloadListDetail.setFileLink(receiptName);
                            downloadListDetail.setReceiptJson(jsonMap);
                            result.add(downloadListDetail);
                        }
                    }
                }
            }
        }
        return BankReceiptHandleResponseEB.success(result);
    }

    /**
     * Joins account, compact date and the serial_no, crdr_flag, amt and kind fields with the
     * separator, then appends ".pdf"; a missing field appears as the text "null". A base seen for
     * the first time stores 0 and gets no suffix. The second time, count 0 yields suffix 1 and
     * stores 1; the third yields 2.
     */
    public static String packFileName(String accNo, String transDateStr, JSONObject jsonObject, Map<String, Integer> countMap) {
        StringBuilder sb = new StringBuilder();
        sb.append(accNo).append(JxnsbCmpConstants.FILE_SEPERATOR);
        sb.append(transDateStr).append(JxnsbCmpConstants.FILE_SEPERATOR);
        String serial_no = jsonObject.getString(JxnsbCmpConstants.XML_serial_no);
        String crdr_flag = jsonObject.getString(JxnsbCmpConstants.XML_crdr_flag);
        String amt = jsonObject.getString(JxnsbCmpConstants.XML_amt);
        String kind = jsonObject.getString(JxnsbCmpConstants.XML_kind);
        sb.append(serial_no).append(JxnsbCmpConstants.FILE_SEPERATOR);
        sb.append(crdr_flag).append(JxnsbCmpConstants.FILE_SEPERATOR);
        sb.append(amt).append(JxnsbCmpConstants.FILE_SEPERATOR);
        sb.append(kind);
        String fileNamePre = sb.toString();
        if (countMap.containsKey(fileNamePre)) {
            int count = countMap.get(fileNamePre);
            sb.append(JxnsbCmpConstants.FILE_SEPERATOR).append(count + 1);
            countMap.put(fileNamePre, count + 1);
        } else {
            countMap.put(fileNamePre, 0);
        }
        sb.append(".pdf");
        return sb.toString();
    }

    /**
     * Returns an empty string, as do getBizCode and getBizDesc.
     */
    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "";
    }

    public String getBizDesc() {
        return "";
    }

    /**
     * Returns true unconditionally.
     */
    public boolean isBreak() {
        return true;
    }
}
