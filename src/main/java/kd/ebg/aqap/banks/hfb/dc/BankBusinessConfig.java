/*
 * Defines the configurable business options for the HFB_DC bank version and gives other code
 * static readers for their current values. Each option is a static PropertyConfigItem built with a
 * key, a localized name and description, allowed values and a default. getAllPropertyConfigItems
 * hands these items, plus the shared additional items, to the framework. The static helpers read
 * each item's current value, so they only return meaningful results once the framework has loaded
 * values for the items. isMasterPush differs: it queries the per-login configuration repository
 * directly instead of reading a property item.
 */
package kd.ebg.aqap.banks.hfb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;

public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public String getBankVersionID() {
        // This ID must stay equal to the one set in HfbDcMateDataImpl.metaDataInit so that this
        // configuration and the bank metadata resolve to the same bank version.
        return "HFB_DC";
    }

    /**
     * Reads the KD-flag option through getCurrentValueAsBoolean. The item's allowed values and
     * default come from the superclass lists falseTrueEN and defaultFalse, so the mapping from
     * stored text to boolean is decided there.
     */
    public static boolean isAddKDFlagToPay() {
        return HFB_DC_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    /**
     * Returns the raw code of the postscript/purpose rule, one of "1", "2" or "3", with "1" as the
     * default. Callers receive these strings as they are, so changing the sourceValues in the
     * static block changes what they compare against.
     */
    public static String popResult() {
        return POSTSCRIPT_OR_PURPOSE.getCurrentValue();
    }

    public static boolean isAllocationToCompanyPay() {
        // Only the value "company", in any letter case, selects the company payment interfaces.
        // The default "allocation", any other text or a null value makes equalsIgnoreCase return
        // false, which selects the allocation interfaces.
        String currentValue = hfb_dc_isallocationtocompany.getCurrentValue();
        return "company".equalsIgnoreCase(currentValue);
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The list order sets the order in which the items are handed over. A fresh list is built
        // on every call, so appending the extension items does not touch state shared between
        // calls.
        List<PropertyConfigItem> propertyConfigItems =
                Lists.newArrayList(HFB_DC_AUTHER, BANK_ACC_TYPE,
                        HFB_DC_DetailDesc, HFB_DC_RECEIPTMETHOD , hfb_dc_isallocationtocompany,POSTSCRIPT_OR_PURPOSE,HFB_DC_isAddKDFlagToPay);

        // Appends the common additional items from the superclass. The meaning of the two true
        // flags is defined there.
        List<PropertyConfigItem> extends_propertyConfigItems = getBankAddtionalPropertyConfigItems(true, true);
        propertyConfigItems.addAll(extends_propertyConfigItems);
        return propertyConfigItems;
    }

    @Override
    public String getConfigName() {
        return ResManager.loadKDString("恒丰银行业务配置", "BankBusinessConfig_16", "ebg-aqap-banks-hfb-dc");
    }

    @Override
    public String getConfigDesc() {
        return ResManager.loadKDString("恒丰商业银行业务配置", "BankBusinessConfig_17", "ebg-aqap-banks-hfb-dc");
    }

    // 0:不需要，1：需要
    private static final PropertyConfigItem HFB_DC_AUTHER = PropertyConfigItem.builder()
            .key("HFB_DC_AUTHER")
            .mlName(new MultiLangEnumBridge("是否需要企业网银授权。", "BankBusinessConfig_0",
                    "ebg-aqap-banks-hfb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否需要企业网银授权。", "BankBusinessConfig_0", "ebg-aqap-banks-hfb-dc"),
                    new MultiLangEnumBridge("1：不需要,直接支付 （默认方式）", "BankBusinessConfig_18", "ebg-aqap-banks-hfb-dc"),
                    new MultiLangEnumBridge("2：需要网银授权支付", "BankBusinessConfig_3", "ebg-aqap-banks-hfb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("不需要", "BankBusinessConfig_4", "ebg-aqap-banks-hfb-dc"),
                    new MultiLangEnumBridge("需要", "BankBusinessConfig_5", "ebg-aqap-banks-hfb-dc")))
            .sourceValues(Lists.newArrayList("0", "1"))
            .defaultValues(Lists.newArrayList("0"))
            .mustInput(Boolean.TRUE).build();

    // 默认是普通类
    private static final PropertyConfigItem BANK_ACC_TYPE = PropertyConfigItem.builder()
            .key("bank_accType")
            .mlName(new MultiLangEnumBridge("账户类别", "BankBusinessConfig_6", "ebg-aqap-banks-hfb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银行账户类别", "BankBusinessConfig_7", "ebg-aqap-banks-hfb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("普通类", "BankBusinessConfig_8", "ebg-aqap-banks-hfb-dc")))
            .sourceValues(Lists.newArrayList("normal"))
            .defaultValues(Lists.newArrayList("normal"))
            .isAccNo(true)
            .mustInput(true).build();

    /**
     * A hidden click-text item with no allowed values or default and no mustInput. Its value is
     * free text describing how the detail summary is taken.
     */
    private static final PropertyConfigItem HFB_DC_DetailDesc = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值。", "BankBusinessConfig_9", "ebg-aqap-banks-hfb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细摘要取值。", "BankBusinessConfig_9", "ebg-aqap-banks-hfb-dc"))
            )
            .inputType(ConfigInputType.CLICK_TEXT.getInputType()).isHide(true).build();

    /**
     * Chooses how receipts are fetched, either "XML" from message content or "FILE" from files
     * pushed by the bank, and defaults to "FILE". The RECEIPT_PARAM type groups this item with the
     * receipt settings.
     */
    private static final PropertyConfigItem HFB_DC_RECEIPTMETHOD = PropertyConfigItem.builder()
            .key("RECEIPT_FORMAT")
            .mlName(new MultiLangEnumBridge("回单获取方式", "BankBusinessConfig_10", "ebg-aqap-banks-hfb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("获取回单选用的方式:", "BankBusinessConfig_19", "ebg-aqap-banks-hfb-dc"),
                    new MultiLangEnumBridge("1)报文：通过XML报文获取回单信息通过套打模板生成，默认方式",
                            "BankBusinessConfig_20", "ebg-aqap-banks-hfb-dc"),
                    new MultiLangEnumBridge("2)文件：通过获取银行推送的回单文件获取，需要使用金蝶电子回单模块.",
                            "BankBusinessConfig_21", "ebg-aqap-banks-hfb-dc")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("报文", "BankBusinessConfig_14", "ebg-aqap-banks-hfb-dc"),
                    new MultiLangEnumBridge("文件", "BankBusinessConfig_15", "ebg-aqap-banks-hfb-dc")
            ))
            .sourceValues(Lists.newArrayList("XML", "FILE"))
            .defaultValues(Lists.newArrayList("FILE"))
            .mustInput(Boolean.TRUE).type(BankPropertyConfigType.RECEIPT_PARAM.getName())
            .build();

    // 支付时,是否在摘要中带KD标记
    private static final PropertyConfigItem HFB_DC_isAddKDFlagToPay = PropertyConfigItem.builder()
            .key("HFB_DC_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_25", "ebg-aqap-banks-hfb-dc"))
            .mlDesc(Lists.newArrayList(
                new MultiLangEnumBridge("" +
                        "支付是否需要进行KD标记(用于智能对账和识别金蝶的付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加):",
                        "BankBusinessConfig_26", "ebg-aqap-banks-hfb-dc"),
                new MultiLangEnumBridge("1)否 ：摘要不加入KD标记.默认方式;", "BankBusinessConfig_27", "ebg-aqap-banks-hfb-dc"),
                new MultiLangEnumBridge("2)是 ：摘要加入KD标记.", "BankBusinessConfig_28", "ebg-aqap-banks-hfb-dc")
            ))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE).build();

    /**
     * 上划下拨接口选择
     */
    private static final PropertyConfigItem hfb_dc_isallocationtocompany = PropertyConfigItem.builder()
            .key("hfb_dc_isallocationtocompany")
            .mlName(new MultiLangEnumBridge("上划下拨接口选择", "BankBusinessConfig_50", "ebg-aqap-banks-hfb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("上划下拨接口选择：", "BankBusinessConfig_79", "ebg-aqap-banks-hfb-dc"),
                    new MultiLangEnumBridge("1）上划（groupUpPayOp）、下拨（groupDownPayOp）接口，默认选项；", "BankBusinessConfig_80", "ebg-aqap-banks-hfb-dc"),
                    new MultiLangEnumBridge("2）对公/对私付款接口，根据同行跨行判断使用哪个接口，同行（submitStepPayOp）、跨行（outInCityPayOp）；", "BankBusinessConfig_81", "ebg-aqap-banks-hfb-dc")))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("上划、下拨接口，默认选项", "BankBusinessConfig_108", "ebg-aqap-banks-hfb-dc"),
                    new MultiLangEnumBridge("对公/对私付款接口", "BankBusinessConfig_109", "ebg-aqap-banks-hfb-dc")))
            .sourceValues(Lists.newArrayList("allocation", "company"))
            .defaultValues(Lists.newArrayList("allocation"))
            .type(BankPropertyConfigType.ALLOCATION_PAY_PARAM.getName())
            .mustInput(true)
            .build();

    // 附言/用途备注
    private static final PropertyConfigItem POSTSCRIPT_OR_PURPOSE;

    /**
     * Returns the authorization option's stored code, "0" by default or "1", exactly as stored.
     * Nothing here turns it into a boolean, so callers must compare the strings.
     */
    public static String getPayMethod(){
        return HFB_DC_AUTHER.getCurrentValue();
    }

    static {
        // POSTSCRIPT_OR_PURPOSE is final and assigned only in this block. The block runs after the
        // field initializers above it, in textual order, and passes the description lines, option
        // names, values and default to the superclass helper buildPOP.
        List<MultiLangEnumBridge> propDescs = Lists.newArrayList(
                new MultiLangEnumBridge("付款时用途/备注上送规则选择：", "BankBusinessConfig_200", "ebg-aqap-banks-hfb-dc"),
                new MultiLangEnumBridge("1.用途/备注都上送，默认选项；", "BankBusinessConfig_201", "ebg-aqap-banks-hfb-dc"),
                new MultiLangEnumBridge("2.只上送用途USAG；", "BankBusinessConfig_202", "ebg-aqap-banks-hfb-dc"),
                new MultiLangEnumBridge("3.只上送备注REMK；", "BankBusinessConfig_203", "ebg-aqap-banks-hfb-dc"),
                new MultiLangEnumBridge("此配置影响跨行付款接口outInCityPayOp。", "BankBusinessConfig_204", "ebg-aqap-banks-hfb-dc"));
        // The three names pair by position with the values "1", "2" and "3" passed to buildPOP, so
        // both lists must keep the same length and order.
        List<MultiLangEnumBridge> propNames = Lists.newArrayList(
                new MultiLangEnumBridge("用途/备注都上送", "BankBusinessConfig_205", "ebg-aqap-banks-hfb-dc"),
                new MultiLangEnumBridge("只上送用途", "BankBusinessConfig_206", "ebg-aqap-banks-hfb-dc"),
                new MultiLangEnumBridge("只上送备注", "BankBusinessConfig_207", "ebg-aqap-banks-hfb-dc"));
        // The last list makes "1", which sends both purpose and remark, the default.
        POSTSCRIPT_OR_PURPOSE = buildPOP(propDescs, propNames, Lists.newArrayList("1", "2", "3"), Lists.newArrayList("1"));
    }

    /**
     * Reports whether receipts for this login and customer come through the channel stored as
     * "MASTER". It looks this up in the "receipt_push_channel" entry of the saved login
     * configuration.
     */
    public static boolean isMasterPush(String bankLoginID, String customId){

        // The repository bean is fetched from the Spring context on every call, so this method
        // works only once that context is available.
        BankLoginConfigRepository bankLoginConfigRepository = SpringContextUtil.getBean(BankLoginConfigRepository.class);
        DynamicObject particularConfig = bankLoginConfigRepository.findByBankLoginIDAndCustomIDAndBankConfigID(bankLoginID, customId,"receipt_push_channel");
        // A missing entry counts as not MASTER. The comparison is case-sensitive and tolerates a
        // null value, so a stored "master" or a missing bank_config_value also gives false.
        if(particularConfig == null ){
            return false;
        }else if("MASTER".equals(particularConfig.getString("bank_config_value"))){
            return true;
        }
        return false;

    }
}
