// Stand-in for the host platform: its shared cache, kept in this process; entries expire.
package kd.ebg.egf.common.cache;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class CosmicCache {
    /** Value and the time in milliseconds at which it expires. */
    private static final Map<String, Map.Entry<String, Long>> ENTRIES = new ConcurrentHashMap<>();

    public static String get(String key) {
        Map.Entry<String, Long> entry = ENTRIES.get(key);
        return entry == null || entry.getValue() <= System.currentTimeMillis() ? null : entry.getKey();
    }

    /** Stores the value unless an unexpired one is there already. */
    public static void putIfAbsentWithExpire(String key, String value, long timeout, TimeUnit unit) {
        long now = System.currentTimeMillis();
        ENTRIES.compute(key, (k, old) -> old != null && old.getValue() > now
                ? old : new SimpleImmutableEntry<>(value, now + unit.toMillis(timeout)));
    }
}
