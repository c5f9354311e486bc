// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// Utilities: clock, executors, the operating system, list shuffling.
package net.minecraft;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class class_156 {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in worker");
        t.setDaemon(true);
        return t;
    });

    public static long method_658() {
        return System.nanoTime() / 1_000_000L;
    }

    public static Executor method_27958() { return WORKER; }

    public static ExecutorService method_55473() { return WORKER; }

    public static class_158 method_668() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (name.contains("win")) return class_158.field_1133;
        if (name.contains("mac")) return class_158.field_1137;
        return class_158.field_1135;
    }

    public static <T> void method_43028(List<T> list, class_5819 random) {
        Collections.shuffle(list);
    }

    /** Operating systems; opening a link is recorded for the host. */
    public enum class_158 {
        field_1135, field_1133, field_1137;

        public void method_673(URI uri) {
            host.Drawn.record("open link " + uri);
        }

        public void method_670(String url) {
            host.Drawn.record("open link " + url);
        }
    }
}
