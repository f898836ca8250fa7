// Stand-in for the host platform: one business setting. The builder calls set the item itself;
// the attributes that only the host's settings form shows are not kept.
package kd.ebg.aqap.common.framework.properties;

import java.util.List;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class PropertyConfigItem {
    private String key;
    private MultiLangEnumBridge mlName;
    private List<String> defaultValues;

    public static PropertyConfigItem builder() {
        return new PropertyConfigItem();
    }

    public PropertyConfigItem key(String key) {
        this.key = key;
        return this;
    }

    public PropertyConfigItem mlName(MultiLangEnumBridge mlName) {
        this.mlName = mlName;
        return this;
    }

    public PropertyConfigItem mlDesc(List<MultiLangEnumBridge> mlDesc) {
        return this;
    }

    public PropertyConfigItem mlSourceNames(List<MultiLangEnumBridge> mlSourceNames) {
        return this;
    }

    public PropertyConfigItem sourceValues(List<String> sourceValues) {
        return this;
    }

    public PropertyConfigItem defaultValues(List<String> defaultValues) {
        this.defaultValues = defaultValues;
        return this;
    }

    public PropertyConfigItem mustInput(boolean mustInput) {
        return this;
    }

    public PropertyConfigItem isAccNo(boolean isAccNo) {
        return this;
    }

    public PropertyConfigItem inputType(String inputType) {
        return this;
    }

    public PropertyConfigItem isHide(boolean isHide) {
        return this;
    }

    public PropertyConfigItem type(String type) {
        return this;
    }

    public PropertyConfigItem build() {
        return this;
    }

    public String getKey() {
        return key;
    }

    public MultiLangEnumBridge getMlName() {
        return mlName;
    }

    /** The value stored for the current bank login, else the first default, else null. */
    public String getCurrentValue() {
        String stored = EBContext.getContext().getBusinessConfig().get(key);
        if (stored != null) {
            return stored;
        }
        return defaultValues == null || defaultValues.isEmpty() ? null : defaultValues.get(0);
    }

    public boolean getCurrentValueAsBoolean() {
        return Boolean.parseBoolean(getCurrentValue());
    }
}
