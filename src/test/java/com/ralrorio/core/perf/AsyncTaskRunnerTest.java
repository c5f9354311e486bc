/*
 * Submits two class_3283 objects to AsyncTaskRunner, the first throwing from method_14445, then
 * waits with awaitPending. The order list proves they ran one after another in submit order, and
 * the recorded thread proves the work left the calling thread.
 */
package com.ralrorio.core.perf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_3283;

import org.junit.jupiter.api.Test;

/** Async pack scan: scans run one after another off the client thread, and a failed scan does not stop the next. */
class AsyncTaskRunnerTest {
    @Test
    void scansRunInOrderOffTheCallingThreadEvenAfterAFailure() {
        // Thread-safe lists, since the scans write to them from another thread.
        List<String> ran = new CopyOnWriteArrayList<>();
        List<Thread> threads = new CopyOnWriteArrayList<>();
        class_3283 failing = new class_3283() {
            @Override
            public void method_14445() {
                ran.add("first");
                // If this exception stopped the runner, "second" would never be recorded.
                throw new IllegalStateException("broken pack");
            }
        };
        class_3283 fine = new class_3283() {
            @Override
            public void method_14445() {
                threads.add(Thread.currentThread());
                ran.add("second");
            }
        };
        AsyncTaskRunner.submit(failing);
        AsyncTaskRunner.submit(fine);
        // Blocks until both scans finish, so the lists are complete before the checks.
        AsyncTaskRunner.awaitPending();
        assertEquals(List.of("first", "second"), ran);
        assertNotEquals(Thread.currentThread(), threads.get(0));
    }
}
