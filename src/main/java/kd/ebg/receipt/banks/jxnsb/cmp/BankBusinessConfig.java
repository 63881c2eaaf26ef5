/*
 * Supplies the property settings for the JXNSB_CMP bank version. It exposes only the inherited
 * additional bank properties, and it reports the same version ID constant that the metadata class
 * registers.
 */
package kd.ebg.receipt.banks.jxnsb.cmp;

import java.util.List;

import kd.ebg.receipt.banks.jxnsb.cmp.constants.JxnsbCmpConstants;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;
import kd.ebg.receipt.common.framework.properties.PropertyConfigItem;

public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return super.getBankAddtionalPropertyConfigItems();
    }

    @Override
    public String getBankVersionID() {
        // Must match the version ID set in JxnsbCmpMetaDataImpl.metaDataInit.
        return JxnsbCmpConstants.BANK_VERSION_ID;
    }
}
