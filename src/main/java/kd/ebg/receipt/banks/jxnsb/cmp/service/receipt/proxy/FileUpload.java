/*
 * Answers the upload base class's overrides with the fixed name "uploadFile" and the charset
 * UTF-8.
 */
package kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.proxy;

import kd.ebg.receipt.business.receipt.proxy.AbstractProxyUploadImpl;

public class FileUpload extends AbstractProxyUploadImpl {


    private static String uploadFile = "uploadFile";
    /**
     * Holds content for each instance and stays null until setFileContent is called, while
     * uploadFile is static and shared.
     */
    private String fileContent;


    @Override
    public String getUploadFile() {
        return uploadFile;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    @Override
    public String getCharSetName() {
        return "UTF-8";
    }
}
