// Stand-in for the host platform: builds the fields of a bank login.
package kd.ebg.egf.common.framework.conf;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {
    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name) {
        return new BankLoginConfig(key, name, null);
    }

    /** The default value and the two flags are the host form's; the launcher does not show them. */
    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
            String defaultValue, boolean flag1, boolean flag2) {
        return new BankLoginConfig(key, name, desc);
    }
}
