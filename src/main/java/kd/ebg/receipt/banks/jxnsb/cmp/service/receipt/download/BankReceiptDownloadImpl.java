/*
 * Moves the receipt files of a task in the downloading state from the bank into local backup
 * storage. doBiz loads the task's detail rows and passes rows already marked uploaded straight
 * through. For every other row it calls download, which fetches a tar archive over SFTP or through
 * the front-proxy API. handleReceiptRar then unpacks the archive and renames its PDF to the row's
 * file name. One SFTP channel is opened per doBiz call and shared by all rows; a row reopens its
 * own channel only when the shared one has been aborted.
 */
package kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.download;

import com.jcraft.jsch.ChannelSftp;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptHandleImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceiptHandle;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleResponseEB;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.utils.BankReceiptApiUtil;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.core.utils.ErrorMsgUtil;
import kd.ebg.receipt.common.core.utils.GZFileUtils;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.FileStorageUtil;
import kd.ebg.receipt.common.framework.receipt.util.SFTPUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.FileCommonUtils;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class BankReceiptDownloadImpl extends AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    /**
     * Filled by init from the Spring context; doBiz calls init first, so the field is set before
     * any lookup.
     */
    public DownloadListDetailService downloadListDetailService;

    public void init(BankReceiptHandleRequest request) {
        this.downloadListDetailService = SpringContextUtil.getBean(DownloadListDetailService.class);
    }

    @Override
    public boolean match(BankReceiptHandleRequest request) {
        // Only tasks whose status id matches the downloading status are handled here; any other
        // status makes match return false.
        Integer status = request.getTaskStatus();
        if (status != TaskStatus.DOWNLOADING.getId()) {
            return false;
        }
        return true;
    }

    @Override
    public BankReceiptHandleResponseEB doBiz(BankReceiptHandleRequest request) {
        this.init(request);
        long taskId = request.getTaskId();

        // Each row loaded for this task id carries the remote link, the target file name and the
        // upload flag.
        List<DownloadListDetail> downloadListDetails = downloadListDetailService.selectByRefId(taskId);
        // 本次返回下载成功的数据
        List<DownloadListDetail> result = new ArrayList<>(1);

        String accNo = request.getAccNo();
        // BASIC_ISO_DATE gives the eight-digit yyyyMMdd form, so the backup directory is keyed by
        // version, account and compact date.
        String transDateStr = request.getTransDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        String bakFilePath = FileStorageUtil.getFileBakPathByAccNoAndDate(
                request.getBankVersionId(), accNo, transDateStr);

        String bankLogin = request.getBankLoginId();
        BankFtpProperties bankFtpProperties = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLogin);

        ChannelSftp sftp = null;
        try {
            // The channel is opened only for the sftp way; on the front-proxy way it stays null,
            // and download never touches it on that path.
            if (bankFtpProperties.getReceiptAchieveWay().equals("sftp")) {
                sftp = SFTPUtils.getInstance().getSftp(bankLogin);
            }

            for (DownloadListDetail downloadListDetail : downloadListDetails) {
                if (downloadListDetail.getUploadFlag() == UploadStatusEnum.UPLOAD_SUCCESS.getId()) {
                    // 此文件之前下载过，直接添加进结果中
                    result.add(downloadListDetail);
                    continue;
                }

                // download throws on any transfer error, so one failing row ends the loop and the
                // whole call. A false return comes only from handleReceiptRar and just leaves the
                // row out of the result.
                boolean isSuccess = download(downloadListDetail, bakFilePath, bankLogin, bankFtpProperties, sftp);
                if (isSuccess) {
                    result.add(downloadListDetail);
                }
            }
        } finally {
            // Closing in finally releases the shared channel even when a row throws.
            if (sftp != null) {
                SFTPUtils.getInstance().close(sftp);
            }
        }
        return BankReceiptHandleResponseEB.success(result);
    }

    public boolean download(DownloadListDetail detail, String bakFilePath, String bankLogin, BankFtpProperties bankFtpProperties, ChannelSftp sftp) {

        boolean result = true;
        String ftpPath = "/";
        String accNo = detail.getAccNo();
        LocalDate transDate = detail.getTransDate();
        ChannelSftp reopened = null;
        try {
            // Both the link and the file name are later joined to the backup directory. A name
            // that is null, equal to the directory itself, or climbing out of it with ".." is
            // refused before anything is fetched.
            if (!isWithinDir(bakFilePath, detail.getFileLink()) || !isWithinDir(bakFilePath, detail.getFileName())) {
                throw new ReceiptException(String.format(ResManager.loadKDString("回单文件下载失败：%s。", "BankReceiptDownloadImpl_0", "ebg-receipt-banks-jxnsb-cmp", new Object[0]), detail.getFileLink()));
            }
            if (bankFtpProperties.getReceiptAchieveWay().equals("sftp")) {
                // A channel dropped during an earlier file is reopened here for this file and
                // closed when it is done; the caller still closes its original one.
                if (SFTPUtils.getInstance().isAbort(sftp)) {
                    sftp = reopened = SFTPUtils.getInstance().getSftp(bankLogin);
                }
                // An empty configured path falls back to the root "/".
                ftpPath = bankFtpProperties.getFtpPath();
                ftpPath = EBGStringUtils.isEmpty(ftpPath) ? "/" : ftpPath;
                result = SFTPUtils.getInstance().downloadSingleFile(
                        ftpPath, detail.getFileLink(), bakFilePath, sftp);
            } else {
                // The API helper is built per row from the row's own account and date, and the
                // front-proxy path is used without any default.
                BankReceiptApiUtil bankReceiptApiUtil = new BankReceiptApiUtil(accNo, transDate);
                ftpPath = bankFtpProperties.getFrontProxyPath();
                result = bankReceiptApiUtil.downloadReceiptFileWithPath(ftpPath, detail.getFileLink(), bakFilePath);
            }

            if (!result) {
                throw new ReceiptException(String.format(ResManager.loadKDString("回单文件下载失败：%s。", "BankReceiptDownloadImpl_0", "ebg-receipt-banks-jxnsb-cmp", new Object[0]), detail.getFileLink()));
            }

            return handleReceiptRar(detail.getFileLink(), bakFilePath, detail.getFileName());
        } catch (Exception e) {
            // Every failure is rewrapped with the SFTP error message built from the link,
            // including the ReceiptException thrown above.
            String msg = ErrorMsgUtil.getSFTPErrorMSG(detail.getFileLink(), e.getMessage());
            throw new ReceiptException(msg, e);
        } finally {
            // Only a channel reopened within this call is closed here; the caller's channel is
            // left for doBiz.
            if (reopened != null) {
                SFTPUtils.getInstance().close(reopened);
            }
        }
    }

    /**
     * 解压回单tar包，并将其中的pdf移动、重命名
     *
     * @param rarName     回单压缩包名称 （接收回单返回的filename）
     * @param bakFilePath 回单存储目录
     * @param pdfName     需要重命名的回单名称
     * @return 是否成功移动pdf文件
     */
    public boolean handleReceiptRar(String rarName, String bakFilePath, String pdfName) {
        //去掉.tar后缀作为解压目录
        String lastPath = rarName.replace(".tar", "");
        // replace strips every ".tar", so an archive "r1.tar" extracts into "r1". Archive name,
        // folder and PDF name must each resolve strictly inside the backup directory, or false is
        // returned with nothing extracted.
        if (!isWithinDir(bakFilePath, rarName) || !isWithinDir(bakFilePath, lastPath)
                || !isWithinDir(bakFilePath, pdfName)) {
            return false;
        }
        String unRarPath = bakFilePath + File.separator + lastPath;

        //解压压缩tar包
        if (GZFileUtils.unTarFiles(bakFilePath + File.separator + rarName, unRarPath)) {
            //查找该目录下的回单文件
            File unRarFile = FileCommonUtils.getFileByPath(unRarPath);
            // The first entry ending in ".pdf", in whatever order listFiles returns, is moved and
            // renamed to pdfName. The result is false when extraction fails, the folder is empty
            // or it holds no PDF.
            File[] files = unRarFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.getName().endsWith(".pdf")) {
                        //移动文件与重命名
                        return FileCommonUtils.moveFile(file, bakFilePath, pdfName);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Both paths are made canonical, so "." and ".." segments are resolved before the test.
     * Path.startsWith compares whole name elements, so a sibling "bak2" does not pass for base
     * "bak". An IOException counts as outside.
     */
    private static boolean isWithinDir(String baseDir, String name) {
        if (name == null) {
            return false;
        }
        try {
            File base = new File(baseDir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return !target.equals(base) && target.toPath().startsWith(base.toPath());
        } catch (IOException e) {
            return false;
        }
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
}
