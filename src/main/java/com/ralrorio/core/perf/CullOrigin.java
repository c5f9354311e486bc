/*
 * Stores one per-thread object through a caller-supplied ThreadLocal, but lets a single thread
 * bypass it. While PerformanceFlags.state is 0, the first thread to reach claim becomes owner, and
 * from then on get, set and remove on that thread use the static value field instead of the
 * ThreadLocal. All three accessors share owner and value and claim ownership lazily, so no setup
 * call is needed.
 */
package com.ralrorio.core.perf;

public final class CullOrigin {
    /**
     * Volatile so that threads reading owner outside the synchronized claim see the thread that
     * claimed it.
     */
    private static volatile Thread owner;
    private static Object value;

    private CullOrigin() {
    }

    public static Object get(ThreadLocal<Object> tl) {
        int state = PerformanceFlags.state;
        Thread self = Thread.currentThread();
        Thread o = owner;
        if (state == 0) {
            if (o == null) {
                claim(self);
            }
            // Setting o to this thread makes the comparison below ask whether this thread is the
            // owner, not merely whether an owner exists.
            o = self;
        }
        if (state == 0) {
            // the thread that claimed the slot bypasses the ThreadLocal
            if (o == owner) {
                return value;
            }
            return tl.get();
        }
        return o;
    }

    public static void set(ThreadLocal<Object> tl, Object v) {
        int state = PerformanceFlags.state;
        Thread self = Thread.currentThread();
        Thread o = owner;
        if (state == 0) {
            if (o == null) {
                claim(self);
            }
            o = self;
        }
        if (state == 0) {
            if (o == owner) {
                value = v;
                return;
            }
            tl.set(v);
            return;
        }
        value = o;
        tl.set(v);
    }

    public static void remove(ThreadLocal<Object> tl) {
        int state = PerformanceFlags.state;
        Thread self = Thread.currentThread();
        Thread o = owner;
        if (state == 0) {
            if (o == null) {
                claim(self);
            }
            o = self;
        }
        if (state == 0) {
            if (o == owner) {
                value = null;
                return;
            }
            tl.remove();
            return;
        }
        if (o == owner) {
            value = null;
        }
        tl.remove();
    }

    /**
     * Synchronized and re-checks owner, so two threads racing on their first call cannot both
     * become owner; only the first write happens.
     */
    private static synchronized void claim(Thread self) {
        int state = PerformanceFlags.state;
        Thread o = owner;
        if (state == 0 && o == null) {
            owner = self;
        }
    }
}
