// Stand-in for the host platform: one transaction detail record, its fields by name (the host's
// names, as in a bank's detail rules, and the bank's own).
package kd.ebg.aqap.common.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DetailInfo {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public String get(String name) {
        return fields.get(name);
    }

    public void put(String name, String value) {
        fields.put(name, value);
    }

    public Map<String, String> getFields() {
        return fields;
    }
}
