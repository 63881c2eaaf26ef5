// Stand-in for the receipt platform: the backup folder of an account's receipts for a day.
package kd.ebg.receipt.common.framework.receipt.util;

import java.io.File;

import kd.ebg.egf.common.context.RequestContextUtils;

public class FileStorageUtil {
    // 根目录为当前银行登录配置的 bakPath
    public static String getFileBakPathByAccNoAndDate(String bankVersionId, String accNo, String date) {
        String root = EBConfigBuilder.getInstance().getBankLoginConfig(RequestContextUtils.getBankLoginId()).getProperty("bakPath");
        File dir = new File(root, bankVersionId + File.separator + accNo + File.separator + date);
        dir.mkdirs();
        return dir.getPath();
    }
}
