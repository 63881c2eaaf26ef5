/*
 * Drives the bank version through ReceiptTaskExample as the platform would: the metadata
 * registration, the fetch step that builds one detail per receipt, and the download step over the
 * front proxy and over SFTP. task() builds a request with a chosen status and saves one prior
 * detail under its task id through DownloadListDetailService, so the step sees it as the result of
 * an earlier run. Further tests check that an SFTP channel reopened after being closed is itself
 * closed afterwards, and that a file link leading outside the backup folder is rejected.
 */
package kd.ebg.receipt.banks.jxnsb.cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.jcraft.jsch.ChannelSftp;

import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.download.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.fetch.BankReceiptFetchImpl;
import kd.ebg.receipt.business.receipt.bank.task.BankReceiptHandleRequest;
import kd.ebg.receipt.business.receipt.entity.TaskStatus;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.constant.UploadStatusEnum;
import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.framework.receipt.util.EBConfigBuilder;
import kd.ebg.receipt.common.framework.receipt.util.SFTPUtils;
import kd.ebg.receipt.common.framework.services.receipt.DownloadListDetailService;
import kd.ebg.receipt.common.model.receipt.DownloadListDetail;
import kd.ebg.receipt.common.utils.SpringContextUtil;
import standin.ReceiptTaskExample;

/** Jobs 1, 4 and 5 through the example's path: the metadata, the fetch task and the download task. */
class ReceiptTasksTest extends BankStandInTest {

    /**
     * The status chooses which step handles the request; below, PROCESSING is used for the fetch
     * and DOWNLOADING for the download.
     */
    private static BankReceiptHandleRequest task(JxnsbCmpMetaDataImpl meta, LocalDate day, TaskStatus status, DownloadListDetail stored) {
        BankReceiptHandleRequest request = ReceiptTaskExample.request(meta, login(), ACNO, "CNY", day);
        request.setTaskStatus(status.getId());
        // The detail is saved under this request's task id before the task runs, so the step reads
        // it back as already stored.
        SpringContextUtil.getBean(DownloadListDetailService.class).save(request.getTaskId(), List.of(stored));
        return request;
    }

    @Test
    void metadataRegistersTheBankVersion() {
        JxnsbCmpMetaDataImpl meta = ReceiptTaskExample.load();
        assertEquals("JXNSB_CMP", meta.getBankVersionID());
        assertEquals("JXNSB", meta.getBankShortName());
        // Joining the three values into one string makes a mismatch show all of them at once: the
        // TCP exchange, the GBK charset and the timeout value.
        assertEquals("TCP GBK 3", meta.getExchangeProtocol() + " " + meta.getCharSet() + " " + meta.getTimeOut());
        // List equality compares by position, so this also fixes the order of the business
        // classes.
        assertEquals(List.of(FileReceiptImpl.class, BankReceiptDownloadImpl.class, BankReceiptFetchImpl.class), meta.getBizImplClasses());
        assertEquals("JXNSB_CMP", meta.getPropertyConfig().getBankVersionID());
        BankLoginConfig port = meta.getFrontProxyConfig().get(0);
        // Only the first front-proxy setting is checked. isNullable being true shows that
        // set2Nullable was applied, because BankLoginConfigUtil here creates every setting as not
        // nullable.
        assertEquals("frontProxy_port 2313 true", port.getKey() + " " + port.getDefaultValue() + " " + port.isNullable());
        assertTrue(meta.isSupportTodayReceipt());
    }

    @Test
    void fetchNumbersRepeatsAndKeepsUploaded() throws Exception {
        JxnsbCmpMetaDataImpl meta = ReceiptTaskExample.load();
        DownloadListDetail uploaded = new DownloadListDetail();
        // Receipt file names join account, day, serial, D, 12.50 and 01 with underscores and end
        // in .pdf. This one matches the day's S202 record and is marked as already uploaded.
        uploaded.setFileName(ACNO + "_20261204_S202_D_12.50_01.pdf");
        uploaded.setFileLink("kept.tar");
        uploaded.setUploadFlag(UploadStatusEnum.UPLOAD_SUCCESS.getId());
        BankReceiptHandleRequest request = task(meta, LocalDate.of(2026, 12, 4), TaskStatus.PROCESSING, uploaded);

        List<DownloadListDetail> fetched = ReceiptTaskExample.runTask(meta, request);
        // The two S201 records come first, and the repeat gets _1 before .pdf. The stored S202
        // detail comes last in place of a newly fetched one.
        assertEquals(List.of(ACNO + "_20261204_S201_D_12.50_01.pdf", ACNO + "_20261204_S201_D_12.50_01_1.pdf", uploaded.getFileName()),
                fetched.stream().map(DownloadListDetail::getFileName).collect(Collectors.toList()));
        // Only the start of the repeat's link is checked: its serial followed by an underscore.
        assertTrue(fetched.get(1).getFileLink().startsWith("S201_"), fetched.get(1).getFileLink());
        // assertSame proves that the stored object itself comes back, and the next line proves its
        // link was left as it was.
        assertSame(uploaded, fetched.get(2));
        assertEquals("kept.tar", uploaded.getFileLink());
    }

    @Test
    void downloadStoresPdfsOverFrontProxyAndSftp() throws Exception {
        // Both transfer modes fetch the same day into separate backup folders, so files from one
        // mode cannot satisfy the other mode's check.
        for (String way : List.of("frontProxy", "sftp")) {
            Properties login = login();
            login.setProperty("receiptAchieveWay", way);
            login.setProperty("bakPath", dir.resolve(way).toString());
            assertEquals(2, ReceiptTaskExample.run(login, ACNO, "CNY", LocalDate.of(2026, 12, 1), System.out).size(), way);
            // Receipts land under bakPath, then JXNSB_CMP, the account and the day. Matching the
            // text written by day() shows the S002 PDF itself was transferred.
            Path pdf = dir.resolve(way).resolve("JXNSB_CMP").resolve(ACNO).resolve("20261201").resolve(ACNO + "_20261201_S002_D_12.50_01.pdf");
            assertEquals("%PDF-1.4 S002", Files.readString(pdf), way);
        }
    }

    @Test
    void sftpChannelReopenedAfterADropIsClosed() throws Exception {
        Properties login = login();
        login.setProperty("receiptAchieveWay", "sftp");
        login.setProperty("bakPath", dir.resolve("dropped").toString());
        // A full sftp run first yields a detail to download. The channel obtained for login test
        // is then closed by hand, so download receives a channel that is already closed.
        DownloadListDetail detail = ReceiptTaskExample.run(login, ACNO, "CNY", LocalDate.of(2026, 12, 1), System.out).get(0);
        ChannelSftp dropped = SFTPUtils.getInstance().getSftp("test");
        SFTPUtils.getInstance().close(dropped);
        Path again = Files.createDirectories(dir.resolve("again"));
        BankFtpProperties ftp = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, "test");
        assertTrue(new BankReceiptDownloadImpl().download(detail, again.toString(), "test", ftp, dropped));
        // The server's session count may drop only some time after the client disconnects. The
        // loop therefore polls up to 50 times at 100 ms, about 5 s, before asserting that no
        // session is left open after download.
        for (int i = 0; i < 50 && bank.getSftpSessions() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, bank.getSftpSessions());
    }

    @Test
    void linkLeavingBackupFolderFails() {
        JxnsbCmpMetaDataImpl meta = ReceiptTaskExample.load();
        ReceiptTaskExample.login(meta, login());
        DownloadListDetail escaping = new DownloadListDetail();
        escaping.setFileName("escaping.pdf");
        // The link climbs two levels above the backup folder, and the download step must throw
        // ReceiptException instead of writing there.
        escaping.setFileLink("../../escaping.tar");
        BankReceiptHandleRequest request = task(meta, LocalDate.of(2026, 12, 1), TaskStatus.DOWNLOADING, escaping);
        assertThrows(ReceiptException.class, () -> ReceiptTaskExample.runTask(meta, request));
    }
}
