// Stand-in for the receipt platform: how a bank login gets its receipt archives.
package kd.ebg.receipt.common.framework.receipt.bank;

import lombok.Data;

@Data
public class BankFtpProperties {
    // sftp，或经前置机下载
    private String receiptAchieveWay;
    private String ftpPath;
    private String frontProxyPath;
    private String ftpHost;
    private String ftpPort;
    private String ftpUserName;
    private String ftpPassword;
}
