// Stand-in for the receipt platform: one receipt of a task, with its file name and the bank's archive.
package kd.ebg.receipt.common.model.receipt;

import java.time.LocalDate;

import lombok.Data;

@Data
public class DownloadListDetail {
    private String accNo;
    private LocalDate transDate;
    private String fileName;
    private String fileLink;
    private String receiptJson;
    private int uploadFlag;
}
