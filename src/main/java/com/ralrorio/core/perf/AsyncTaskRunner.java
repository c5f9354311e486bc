/*
 * Chains each scan after the previous one on a single daemon thread, so scans never overlap and
 * the thread does not keep the JVM alive. pending holds the newest scan.
 */
package com.ralrorio.core.perf;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_3283;

/** Scans resource packs off the client thread; the pack screen waits for a pending scan before it applies. */
public final class AsyncTaskRunner {
    public static boolean enabled;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Crescent pack scan");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile CompletableFuture<Void> pending = CompletableFuture.completedFuture(null);

    private AsyncTaskRunner() {
    }

    public static synchronized CompletableFuture<Void> submit(class_3283 manager) {
        // The handle drops a failure from the earlier scan, so one failed scan does not cancel the
        // next.
        CompletableFuture<Void> scan = pending.handle((ignored, error) -> null)
                .thenRunAsync(manager::method_14445, EXECUTOR);
        pending = scan;
        return scan;
    }

    public static void awaitPending() {
        // Blocks the caller until the newest scan ends, failed or not.
        pending.handle((ignored, error) -> null).join();
    }
}
