// Stand-in for the host platform: the stored settings of each bank login, kept in this process.
package kd.ebg.egf.common.repository.bank.login;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;

public class BankLoginConfigRepository {
    private final Map<String, DynamicObject> records = new ConcurrentHashMap<>();

    public DynamicObject findByBankLoginIDAndCustomIDAndBankConfigID(String bankLoginID, String customID, String configID) {
        return records.get(bankLoginID + "/" + customID + "/" + configID);
    }

    public void save(String bankLoginID, String customID, String configID, String value) {
        records.put(bankLoginID + "/" + customID + "/" + configID,
                new DynamicObject(Collections.singletonMap("bank_config_value", value)));
    }
}
