/*
 * Calls QueryReceiptDetailImpl and OneReceiptDownloadImpl directly against the server that
 * BankStandInTest starts. The tests check four things: details parse whether they arrive inline or
 * in a file; a bank error's code and text reach the thrown exception; a day with no records fails;
 * and a one-receipt request uploads a request file and returns an archive name found in the
 * server's work folder.
 */
package kd.ebg.receipt.banks.jxnsb.cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.framework.bank.info.BankAcnt;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.api.OneReceiptDownloadImpl;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.api.QueryReceiptDetailImpl;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.model.DetailInfo;

/** Jobs 2 and 3: the 562150 and 562151 messages against the bank stand-in. */
class ReceiptMessagesTest extends BankStandInTest {

    /**
     * Only the account, the day and a header whose account has currency CNY are filled in;
     * requestStr stays unset for the detail query.
     */
    private static BankReceiptResponseEB query(String accNo, LocalDate day) {
        BankReceiptRequest request = BankReceiptRequest.builder().accNo(accNo).transDate(day).build();
        BankHeader header = new BankHeader();
        header.setAcnt(new BankAcnt("CNY"));
        request.setHeader(header);
        return new QueryReceiptDetailImpl().doBiz(request);
    }

    /**
     * The cast is unchecked because getData returns Object. The code is asserted first, so a
     * failed query shows up as a code mismatch instead of a ClassCastException or a null list.
     */
    @SuppressWarnings("unchecked")
    private static List<DetailInfo> details(LocalDate day) {
        BankReceiptResponseEB response = query(ACNO, day);
        assertEquals(BankReceiptResponseEB.ResultEnum.SUCCESS.getCode(), response.getCode());
        return (List<DetailInfo>) response.getData();
    }

    @Test
    void detailsComeInlineOrInAFile() {
        // Two records on the first day give the inline case. Index 1 being S002 shows the records
        // keep their records.txt order. Fields map by position: the fourteenth field, D, becomes
        // crdr_flag and the last, HS002, becomes host_serial_no.
        List<DetailInfo> inline = details(LocalDate.of(2026, 12, 1));
        assertEquals(2, inline.size());
        JSONObject second = JSONObject.parseObject(inline.get(1).getJson());
        assertEquals("S002", second.getString("serial_no"));
        assertEquals("南昌测试有限公司", second.getString("acname"));
        assertEquals("赣州对方公司", second.getString("opp_acname"));
        assertEquals("D", second.getString("crdr_flag"));
        assertEquals("HS002", second.getString("host_serial_no"));

        // The three-record day is the file case. HS103 on the last element shows that all three
        // lines were read, in order.
        List<DetailInfo> fromFile = details(LocalDate.of(2026, 12, 2));
        assertEquals(3, fromFile.size());
        assertEquals("HS103", JSONObject.parseObject(fromFile.get(2).getJson()).getString("host_serial_no"));
    }

    @Test
    void bankErrorThrowsAndEmptyDayFails() {
        // This account has no folder under the server's data directory. The bank's error comes
        // back as an exception whose message holds 1_E101, in the succ_flag_ret_code form that
        // Common.parseBankResponse builds, together with the bank's ret_info text.
        RuntimeException error = assertThrows(RuntimeException.class, () -> query("6228480000009999", LocalDate.of(2026, 12, 1)));
        assertTrue(error.getMessage().contains("1_E101"), error.getMessage());
        assertTrue(error.getMessage().contains("账号不存在"), error.getMessage());

        // A day with no records gives FAIL, not SUCCESS with an empty list and not an exception.
        assertEquals(BankReceiptResponseEB.ResultEnum.FAIL.getCode(), query(ACNO, LocalDate.of(2026, 12, 3)).getCode());
    }

    @Test
    void oneReceiptUploadsRequestAndReturnsArchive() throws Exception {
        BankReceiptRequest request = BankReceiptRequest.builder().accNo(ACNO).transDate(LocalDate.of(2026, 12, 1)).build();
        // The JSON of the first detail, S001, becomes requestStr; the upload file checked below is
        // built from it.
        request.setRequestStr(details(LocalDate.of(2026, 12, 1)).get(0).getJson());
        BankReceiptResponseEB response = new OneReceiptDownloadImpl().doBiz(request);
        assertEquals(BankReceiptResponseEB.ResultEnum.SUCCESS.getCode(), response.getCode());
        String archive = (String) response.getData();
        // The data returned is the archive's file name, relative to work/receipts under the
        // server's workDir.
        assertTrue(Files.exists(dir.resolve("work/receipts").resolve(archive)), archive);
        try (Stream<Path> files = Files.list(dir.resolve("work/files"))) {
            // Takes the first listed file in work/files ending in _receipt.txt. It must hold a
            // header of five field names, each followed by '|', then CRLF, then the matching
            // values from the S001 detail: its date, S001, D, the account and 01.
            Path upload = files.filter(f -> f.toString().endsWith("_receipt.txt")).findFirst().orElseThrow();
            assertEquals("tr_acdt|serial_no|crdr_flag|acno|kind|\r\n20261201|S001|D|" + ACNO + "|01|", Files.readString(upload));
        }

        // These are the same five fields built by hand, but S404 has no PDF on the server, so the
        // call must return FAIL rather than throw.
        request.setRequestStr(new JSONObject().fluentPut("tr_acdt", "20261201").fluentPut("serial_no", "S404")
                .fluentPut("crdr_flag", "D").fluentPut("acno", ACNO).fluentPut("kind", "01").toJSONString());
        assertEquals(BankReceiptResponseEB.ResultEnum.FAIL.getCode(), new OneReceiptDownloadImpl().doBiz(request).getCode());
    }
}
