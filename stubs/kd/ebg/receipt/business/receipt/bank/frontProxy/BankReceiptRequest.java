// Stand-in for the receipt platform: a request to the bank.
package kd.ebg.receipt.business.receipt.bank.frontProxy;

import java.time.LocalDate;

import kd.ebg.egf.common.framework.bank.info.BankHeader;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class BankReceiptRequest {
    private String accNo;
    private LocalDate transDate;
    private BankHeader header;
    private String requestStr;
}
