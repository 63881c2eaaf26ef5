// Stand-in for the receipt platform: gets a receipt archive from the front proxy's folder.
package kd.ebg.receipt.business.receipt.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;

import kd.ebg.receipt.business.receipt.bank.frontProxy.FrontProxyClient;

public class BankReceiptApiUtil {
    // 账号与日期只用于平台的记录，下载本身不需要
    public BankReceiptApiUtil(String accNo, LocalDate transDate) {
    }

    public boolean downloadReceiptFileWithPath(String path, String fileName, String localDir) throws IOException {
        byte[] content = FrontProxyClient.callService("downloadReceiptFile", path + "/" + fileName, new byte[0]);
        Files.write(new File(localDir, fileName).toPath(), content);
        return true;
    }
}
