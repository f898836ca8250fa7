// Stand-in for the host platform: a stored record, read by field name.
package kd.bos.dataentity.entity;

import java.util.Map;

public class DynamicObject {
    private final Map<String, String> values;

    public DynamicObject(Map<String, String> values) {
        this.values = values;
    }

    public String getString(String name) {
        return values.get(name);
    }
}
