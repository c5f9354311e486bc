/*
 * Keeps each button's press times in a deque in arrival order; recording and reading both drop
 * times older than a second first, so the deque's size is the count. Both lock the shared array.
 */
package com.ralrorio.core.input;

import java.util.ArrayDeque;
import java.util.Deque;

/** Counts mouse presses per button; getCps gives the presses of the last second. */
public final class ChatHook {
    private static final long WINDOW_MS = 1000L;
    /**
     * Buttons 0 to 7; any other number is ignored.
     */
    private static final Deque<Long>[] PRESSES = newDeques(8);

    private ChatHook() {
    }

    public static void onMousePress(int button) {
        if (button < 0 || button >= PRESSES.length) return;
        synchronized (PRESSES) {
            PRESSES[button].addLast(System.currentTimeMillis());
            prune(PRESSES[button]);
        }
    }

    public static int getCps(int button) {
        if (button < 0 || button >= PRESSES.length) return 0;
        synchronized (PRESSES) {
            prune(PRESSES[button]);
            return PRESSES[button].size();
        }
    }

    /**
     * Times only grow, so stale ones sit at the head; one exactly 1000 ms old still counts.
     */
    private static void prune(Deque<Long> presses) {
        long oldest = System.currentTimeMillis() - WINDOW_MS;
        while (!presses.isEmpty() && presses.peekFirst() < oldest) presses.removeFirst();
    }

    @SuppressWarnings("unchecked")
    private static Deque<Long>[] newDeques(int count) {
        Deque<Long>[] deques = new Deque[count];
        for (int i = 0; i < count; i++) deques[i] = new ArrayDeque<>();
        return deques;
    }
}
