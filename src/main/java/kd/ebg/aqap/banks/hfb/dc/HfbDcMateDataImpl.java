/*
 * Registers the HFB_DC bank version with the framework: connection defaults, display names, login
 * fields, the business configuration and the service classes for balance, detail, payment and
 * payment-status queries. The framework reads these through the template hooks overridden here.
 * The version ID set here matches the one in BankBusinessConfig. The two detail rule maps state
 * which fields number a transaction detail and which fields together identify it.
 */
package kd.ebg.aqap.banks.hfb.dc;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.hfb.dc.services.detail.DetailImpl;
import kd.ebg.aqap.banks.hfb.dc.services.payment.PretreatmentImpl;
import kd.ebg.aqap.banks.hfb.dc.services.payment.querypay.QueryPayImpl;
import kd.ebg.aqap.banks.hfb.dc.services.payment.samebank.PaymentImpl;
import kd.ebg.aqap.common.constant.DetailUniqueTypeEnum;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class HfbDcMateDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {
    /**
     * These are keys under which login configuration values are stored. CORP_NO and ORAG_P are
     * declared as login fields in getBankLoginBanksConfig.
     */
    public static final String CORP_NO = "CORP_NO";
    public static final String ORAG_P = "ORAG_PWD";
    public static final String CORP_P = "CORP_PWD";


    @Override
    public void baseConfigInit() {
        this.setExchangeProtocol("HTTP");
        // The timeout is 3, in whatever unit the template uses. GBK sets the character set used
        // for messages to the bank.
        this.setTimeOut(3);
        this.setCharSet("GBK");
    }

    @Override
    public void metaDataInit() {
        this.setBankName(ResManager.loadKDString("恒丰银行", "HfbDcMateDataImpl_0", "ebg-aqap-banks-hfb-dc"));
        this.setBankVersionID("HFB_DC");
        this.setBankShortName("HFB");
        this.setBankVersionName(ResManager.loadKDString("恒丰银行直联版", "HfbDcMateDataImpl_1", "ebg-aqap-banks-hfb-dc"));
        this.setDescription(ResManager.loadKDString("恒丰银行", "HfbDcMateDataImpl_0", "ebg-aqap-banks-hfb-dc"));
        // No key names are declared; the list is empty.
        this.setKeyNames(Lists.newArrayList());
    }

    /**
     * Adds an integer-typed sign-service port to the basic configuration, with an empty default.
     * The meaning of the two false flags is defined by BankLoginConfigUtil.
     */
    public List<BankLoginConfig> getBasicConfigSupplement() {
        return Lists.newArrayList(
                BankLoginConfigUtil . getMlBankLoginConfig(
                        "signPort",
                        new MultiLangEnumBridge("签名服务端口号", "HfbDcMateDataImpl_2", "ebg-aqap-banks-hfb-dc"),
                        new MultiLangEnumBridge("签名服务端口号", "HfbDcMateDataImpl_2", "ebg-aqap-banks-hfb-dc"),
                        "",
                        false, false
                ).set2Integer()
        );
    }


    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {
        // The customer number is a plain text field. The initial password is marked with
        // set2password so it is handled as a password field.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(
                        CORP_NO, 
                        new MultiLangEnumBridge("客户编号", "HfbDcMateDataImpl_3", "ebg-aqap-banks-hfb-dc"), 
                        new MultiLangEnumBridge("由银企直联开户后获得,银行提供", "HfbDcMateDataImpl_4", "ebg-aqap-banks-hfb-dc"), 
                        "", 
                        false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(
                        ORAG_P, 
                        new MultiLangEnumBridge("客户初始密码", "HfbDcMateDataImpl_5", "ebg-aqap-banks-hfb-dc"))
                        .set2password()
                        .setDesc(new MultiLangEnumBridge("由银行分配的初始密码。", "HfbDcMateDataImpl_6", "ebg-aqap-banks-hfb-dc"))
        );
    }


    /**
     * Three classes share the name PaymentImpl, in the samebank, allocation and otherbank
     * packages. Only the samebank one is imported, so the other two must be written with their
     * full names.
     */
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(
                BalanceImpl.class, 
                DetailImpl.class, 
                PaymentImpl .class, 
                kd.ebg.aqap.banks.hfb.dc.services.payment.allocation.PaymentImpl.class, 
                kd.ebg.aqap.banks.hfb.dc.services.payment.otherbank.PaymentImpl.class, 
                QueryPayImpl.class, 
                PretreatmentImpl .class);
    }

    /**
     * No batch sequence ID creators are registered, and getDetailSeqIDClasses below registers none
     * for details either.
     */
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }


    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new configuration object is returned on each call. Its option items are static, so
        // every instance reads the same values.
        return new BankBusinessConfig();
    }

    /**
     * There is a single rule set, stored under "default". Every field maps to a field of the same
     * name, except serialNo, which is taken from the bank's "SEQU" field.
     */
    public Map<String, Map<String, String>> getDetailNoRule() {
        Map<String, Map<String, String>> result = new HashMap<>();
        Map<String, String> ruleMap = new HashMap<>();
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "oppAccNo");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "Amount");
        ruleMap.put("cdFlag", "cdFlag");
        ruleMap.put("serialNo", "SEQU");
        result.put("default", ruleMap);
        return result;
    }

    public Map<String, String> getDetailUniqueRule() {
        // LinkedHashMap keeps insertion order, so consumers see the fields as accNo, HPDT, SEQU,
        // JDFX, FASE, each typed as a string. Reordering the puts changes that order.
        Map<String, String> result = new LinkedHashMap<>(16);
        result.put("accNo", DetailUniqueTypeEnum.STRING.getType());
        result.put("HPDT", DetailUniqueTypeEnum.STRING.getType());
        result.put("SEQU", DetailUniqueTypeEnum.STRING.getType());
        result.put("JDFX", DetailUniqueTypeEnum.STRING.getType());
        result.put("FASE", DetailUniqueTypeEnum.STRING.getType());
        return result;
    }
    
    @Override
    public boolean isDetailSupportMultiCurrency() {
        // Declares that detail queries for this bank may return records in more than one currency.
        return true;
    }

}
