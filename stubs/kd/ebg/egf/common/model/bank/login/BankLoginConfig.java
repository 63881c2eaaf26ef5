// Stand-in for the receipt platform: a bank login setting declared by a bank version.
package kd.ebg.egf.common.model.bank.login;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class BankLoginConfig {
    private String key;
    private MultiLangEnumBridge name;
    private MultiLangEnumBridge desc;
    private String defaultValue;
    private boolean nullable;

    public BankLoginConfig set2Nullable() {
        this.nullable = true;
        return this;
    }
}
