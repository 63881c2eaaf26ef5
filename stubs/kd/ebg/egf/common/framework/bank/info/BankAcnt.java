// Stand-in for the receipt platform: the account of a request.
package kd.ebg.egf.common.framework.bank.info;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankAcnt {
    private String currency;
}
