// Stand-in for the receipt platform: the request header with the account being served.
package kd.ebg.egf.common.framework.bank.info;

import lombok.Data;

@Data
public class BankHeader {
    private BankAcnt acnt;
}
