// Stand-in for the receipt platform: SFTP through JSch with the bank login's SFTP settings.
package kd.ebg.receipt.common.framework.receipt.util;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;

import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

public class SFTPUtils {
    private static final SFTPUtils INSTANCE = new SFTPUtils();

    public static SFTPUtils getInstance() {
        return INSTANCE;
    }

    public ChannelSftp getSftp(String bankLoginId) {
        BankFtpProperties ftp = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLoginId);
        try {
            Session session = new JSch().getSession(ftp.getFtpUserName(), ftp.getFtpHost(), Integer.parseInt(ftp.getFtpPort()));
            session.setPassword(ftp.getFtpPassword());
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();
            ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
            sftp.connect();
            return sftp;
        } catch (JSchException e) {
            throw new ReceiptException("SFTP连接失败：" + e.getMessage(), e);
        }
    }

    public boolean isAbort(ChannelSftp sftp) {
        return sftp == null || sftp.isClosed() || !sftp.isConnected();
    }

    public boolean downloadSingleFile(String ftpPath, String fileName, String localDir, ChannelSftp sftp) {
        try {
            sftp.get(ftpPath + "/" + fileName, localDir + File.separator + fileName);
            return true;
        } catch (SftpException e) {
            return false;
        }
    }

    public void close(ChannelSftp sftp) {
        try {
            Session session = sftp.getSession();
            sftp.disconnect();
            session.disconnect();
        } catch (JSchException e) {
            sftp.disconnect();
        }
    }
}
