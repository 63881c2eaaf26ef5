/*
 * Registers this bank's receipt integration with the framework. baseConfigInit sets the transport
 * to the front machine, and metaDataInit sets the names and the version ID. The remaining
 * overrides supply the service classes, the property config and the front-proxy port setting. The
 * version ID must equal the one BankBusinessConfig returns; both read
 * JxnsbCmpConstants.BANK_VERSION_ID, so changing that constant moves both together.
 */
package kd.ebg.receipt.banks.jxnsb.cmp;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.receipt.banks.jxnsb.cmp.constants.JxnsbCmpConstants;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.download.BankReceiptDownloadImpl;
import kd.ebg.receipt.banks.jxnsb.cmp.service.receipt.fetch.BankReceiptFetchImpl;
import kd.ebg.receipt.business.receipt.query.FileReceiptImpl;
import kd.ebg.receipt.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.receipt.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.receipt.common.framework.properties.BankPropertyConfig;

public class JxnsbCmpMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * Key of the front-proxy port login setting built in getFrontProxyConfig; renaming it changes
     * which stored setting is read.
     */
    public static final String frontProxy_port = "frontProxy_port";
    @Override
    public void baseConfigInit() {
        setExchangeProtocol("TCP");             //和前置机的交互协议
        setTimeOut(3);
        setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        setBankName(ResManager.loadKDString("江西农商行。","JxnsbCmpMetaDataImpl_0", "ebg-receipt-banks-jxnsb-cmp",  new Object[0]));                               //银行名字
        setBankVersionID(JxnsbCmpConstants.BANK_VERSION_ID);                      //和BankBusinessConfig.getBankVersionID()方法保持一致
        setBankShortName("JXNSB");              //银行简码
        setBankVersionName(ResManager.loadKDString("江西农商行现金管理平台。","JxnsbCmpMetaDataImpl_1",  "ebg-receipt-banks-jxnsb-cmp",  new Object[0]));                          //银行版本名称
        // Reuses the bank-name resource key JxnsbCmpMetaDataImpl_0, so the description shows the
        // same localized text as the bank name.
        setDescription(ResManager.loadKDString("江西农商行。","JxnsbCmpMetaDataImpl_0",  "ebg-receipt-banks-jxnsb-cmp",  new Object[0]));
        // No key names are declared, so an empty list is passed rather than null.
        setKeyNames(Lists.newArrayList());
    }

    @Override
    public List<Class<? extends IBankService>> getBizImplClasses() {
        // File receipt query, receipt download and receipt fetch are the services offered for this
        // bank.
        return Lists.newArrayList(FileReceiptImpl.class, BankReceiptDownloadImpl.class,BankReceiptFetchImpl.class);
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        return new BankBusinessConfig();
    }

    @Override
    public List<BankLoginConfig> getFrontProxyConfig() {
        // Builds one multilingual login setting keyed by frontProxy_port, with a label, a
        // description and the default port "2313". set2Nullable lets the value be left empty.
        return Lists.newArrayList(BankLoginConfigUtil.getMlBankLoginConfig(
                    frontProxy_port,
                    new MultiLangEnumBridge("金蝶代理服务端口号。", "JxnsbCmpMetaDataImpl_2", "ebg-receipt-banks-jxnsb-cmp"),
                    new MultiLangEnumBridge("金蝶前置代理开放的服务端口号。", "JxnsbCmpMetaDataImpl_3", "ebg-receipt-banks-jxnsb-cmp"), "2313")
                    .set2Nullable()
        );
    }

	@Override
	public boolean isSupportTodayReceipt() {
		// Declares that receipts for the current day may be requested from this bank.
		return true;
	}
}
