// Stand-in for the host platform: one field of a bank login.
package kd.ebg.egf.common.model.bank.login;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankLoginConfig {
    private final String key;
    private final MultiLangEnumBridge name;
    private MultiLangEnumBridge desc;
    private boolean password;
    private boolean integer;

    public BankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc) {
        this.key = key;
        this.name = name;
        this.desc = desc;
    }

    public BankLoginConfig set2Integer() {
        integer = true;
        return this;
    }

    public BankLoginConfig set2password() {
        password = true;
        return this;
    }

    public BankLoginConfig setDesc(MultiLangEnumBridge desc) {
        this.desc = desc;
        return this;
    }

    @Override
    public String toString() {
        return key + " (" + name.getDescription() + (password ? ", password" : "") + (integer ? ", integer" : "")
                + (desc == null ? "" : ": " + desc.getDescription()) + ")";
    }
}
