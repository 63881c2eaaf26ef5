/*
 * Answers the two overrides of AbstractProxyDownloadImpl with the fixed download-file name
 * "downloadFile" and the charset name UTF-8.
 */
package kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.proxy;

import kd.ebg.receipt.business.receipt.proxy.AbstractProxyDownloadImpl;

public class FileDownLoad extends AbstractProxyDownloadImpl {


    private static String downloadFile = "downloadFile";

    @Override
    public String getDownloadFile() {
        return downloadFile;
    }

    @Override
    public String getCharSetName() {
        return "UTF-8";
    }

}
