// Stand-in for the receipt platform: a receipt task for an account and a day.
package kd.ebg.receipt.business.receipt.bank.task;

import java.time.LocalDate;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import lombok.Data;

@Data
public class BankReceiptHandleRequest {
    private long taskId;
    private Integer taskStatus;
    private String accNo;
    private LocalDate transDate;
    private BankHeader header;
    private String bankVersionId;
    private String bankLoginId;
}
