/*
 * Shared setup for the receipt tests. Before any test, it writes one folder per account and day
 * under a JUnit temporary directory and starts BankServer on that data. It then passes the
 * example's metadata and the settings from login() to ReceiptTaskExample.login, and it closes the
 * server after all tests. Subclasses read ACNO, dir and bank. They call login() to get their own
 * copy of the settings, so a test can change one key without touching the others.
 */
package kd.ebg.receipt.banks.jxnsb.cmp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import standin.BankServer;
import standin.ReceiptTaskExample;

/**
 * Starts the bank stand-in on a free port with receipts written here: 20261201 has two records
 * (inline), 20261202 three (in a file), 20261203 none, 20261204 two that share a key and one more.
 */
abstract class BankStandInTest {
    static final String ACNO = "6228480000000001";

    @TempDir
    static Path dir;
    static BankServer bank;

    @BeforeAll
    static void startBank() throws IOException {
        day("20261201", "S001", "S002");
        day("20261202", "S101", "S102", "S103");
        // This folder gets no records.txt and no PDFs, so the day exists but holds no records.
        // ReceiptMessagesTest expects FAIL for it.
        Files.createDirectories(dir.resolve("data").resolve(ACNO).resolve("20261203"));
        // Passing S201 twice makes two records with the same serial. The second S201.pdf write
        // overwrites the first with equal text, and the fetch test expects the repeat's file name
        // to get a _1 suffix.
        day("20261204", "S201", "S201", "S202");
        Properties settings = new Properties();
        settings.setProperty("dataDir", dir.resolve("data").toString());
        settings.setProperty("workDir", dir.resolve("work").toString());
        // A threshold of 2 falls between the two-record day and the three-record day, which the
        // tests expect to come back inline and in a file respectively.
        settings.setProperty("fileThreshold", "2");
        settings.setProperty("sftpUser", "receipt");
        settings.setProperty("sftpPassword", "secret");
        // login() reads this server's ports, so it is only usable after bank is assigned here.
        bank = new BankServer(settings);
        ReceiptTaskExample.login(ReceiptTaskExample.load(), login());
    }

    /**
     * Builds a new Properties on each call. The ports come from the running server, and the SFTP
     * user name and password are the same values the server was given, so the SFTP paths can sign
     * in.
     */
    static Properties login() {
        Properties login = new Properties();
        login.setProperty("bankLoginId", "test");
        login.setProperty("frontProxy_port", String.valueOf(bank.getPort()));
        login.setProperty("receiptAchieveWay", "frontProxy");
        login.setProperty("frontProxyPath", "/");
        login.setProperty("ftpHost", "localhost");
        login.setProperty("ftpPort", String.valueOf(bank.getSftpPort()));
        login.setProperty("ftpUserName", "receipt");
        login.setProperty("ftpPassword", "secret");
        login.setProperty("bakPath", dir.resolve("bak").toString());
        return login;
    }

    @AfterAll
    static void stopBank() throws IOException {
        bank.close();
    }

    /**
     * Writes one records.txt line per serial: fifteen fields joined by '|', with the serial third,
     * D fourteenth and 'H' plus the serial last. It also writes a PDF whose text is '%PDF-1.4 '
     * plus the serial. For example, S002 gives a line ending in |01|D|HS002 and S002.pdf
     * containing '%PDF-1.4 S002'. With no serials, records.txt is written empty.
     */
    static void day(String date, String... serialNos) throws IOException {
        Path day = Files.createDirectories(dir.resolve("data").resolve(ACNO).resolve(date));
        StringBuilder records = new StringBuilder();
        for (String serialNo : serialNos) {
            records.append(String.join("|", date, "101500", serialNo, ACNO, "南昌测试有限公司", "", "", "12.50", "货款", "",
                    "6228480000000099", "赣州对方公司", "01", "D", "H" + serialNo)).append("\n");
            Files.writeString(day.resolve(serialNo + ".pdf"), "%PDF-1.4 " + serialNo);
        }
        Files.writeString(day.resolve("records.txt"), records, StandardCharsets.UTF_8);
    }
}
