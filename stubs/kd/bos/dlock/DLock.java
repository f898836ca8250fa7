// Stand-in for the host platform: a lock shared by everything in this process, keyed by name.
package kd.bos.dlock;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DLock {
    private static final ConcurrentMap<String, DLock> HOLDERS = new ConcurrentHashMap<>();
    private final String key;

    private DLock(String key) {
        this.key = key;
    }

    public static DLock create(String key, String description) {
        return new DLock(key);
    }

    /** Takes the lock if nobody holds it; never waits. */
    public boolean tryLock() {
        return HOLDERS.putIfAbsent(key, this) == null;
    }

    /** Releases the lock if this one holds it; otherwise nothing happens. */
    public void unlock() {
        HOLDERS.remove(key, this);
    }
}
