// Stand-in for the host platform: a bank version's business settings, with the host's shared lists.
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public abstract class BankPropertyConfig {
    protected static final List<MultiLangEnumBridge> mlFalseTrueCN = Arrays.asList(
            new MultiLangEnumBridge("否", "BankPropertyConfig_0", "ebg-aqap-common"),
            new MultiLangEnumBridge("是", "BankPropertyConfig_1", "ebg-aqap-common"));
    protected static final List<String> falseTrueEN = Arrays.asList("false", "true");
    protected static final List<String> defaultFalse = Collections.singletonList("false");

    public abstract String getBankVersionID();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    public abstract String getConfigName();

    public abstract String getConfigDesc();

    /** The purpose/remark ("POSTSCRIPT_OR_PURPOSE") item of a payment. */
    protected static PropertyConfigItem buildPOP(List<MultiLangEnumBridge> descs, List<MultiLangEnumBridge> names,
            List<String> values, List<String> defaults) {
        return PropertyConfigItem.builder().key("POSTSCRIPT_OR_PURPOSE").mlName(descs.get(0)).mlDesc(descs)
                .mlSourceNames(names).sourceValues(values).defaultValues(defaults)
                .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName()).build();
    }

    /** The host's items shared by every bank; none of them is served by this stand-in. */
    protected List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean pay, boolean detail) {
        return new ArrayList<>();
    }
}
