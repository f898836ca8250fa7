// Stand-in for the host platform: serial numbers.
package kd.ebg.aqap.common.core.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final AtomicLong LAST = new AtomicLong();

    /** 14 digits: the current millisecond and one more digit, rising within this process. */
    public static String gen14Sequence() {
        return String.valueOf(LAST.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 10)));
    }
}
