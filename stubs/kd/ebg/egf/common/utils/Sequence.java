// Stand-in for the receipt platform: unique request numbers.
package kd.ebg.egf.common.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    // 13位毫秒时间 + 5位序号，共18位，单调递增
    private static final AtomicLong LAST = new AtomicLong();

    public static String gen18Sequence() {
        long next = LAST.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 100000L));
        return String.valueOf(next);
    }
}
