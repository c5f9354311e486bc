/*
 * Holds the current lyric text, with its start time, duration and optional external progress, as
 * one immutable Snapshot in an AtomicReference, so each reader gets a consistent set of values.
 * setText and setProgress replace the snapshot atomically, and the revision number changes only
 * when the text itself changes.
 */
package com.ralrorio.lyricstyle.visuals;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class TextState {
    private static final AtomicLong revisionCounter = new AtomicLong();
    private static final AtomicReference<Snapshot> current = new AtomicReference<>(new Snapshot("", System.nanoTime(), 4000L, -1f, 0L));

    private TextState() {
    }

    public static String sanitize(String input) {
        if (input == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        input.codePoints()
                .filter(cp -> cp == '\n' || cp >= 32 && cp != 127 && cp != 167)
                .limit(512)
                .forEach(out::appendCodePoint);
        return out.toString().strip();
    }

    public static void setText(String input, long durationMillis) {
        String clean = sanitize(input);
        // For example, 100 ms becomes 150 and 90 000 ms becomes 60 000.
        long safeDuration = Math.max(150L, Math.min(60_000L, durationMillis));
        // Re-sending the same text keeps its start time, progress and revision, so the animation
        // does not restart; new text restarts the clock and resets progress to -1.
        current.updateAndGet(existing -> existing.text().equals(clean)
                ? new Snapshot(clean, existing.started(), safeDuration, existing.progress(), existing.revision())
                : new Snapshot(clean, System.nanoTime(), safeDuration, -1f, revisionCounter.incrementAndGet()));
    }

    public static void setProgress(float progress) {
        if (!Float.isFinite(progress)) {
            throw new IllegalArgumentException("Progress must be finite");
        }
        // Any negative value stores -1, which computeMotion treats as a signal to use elapsed time
        // instead.
        float clamped = progress < 0f ? -1f : Math.min(1f, progress);
        current.updateAndGet(existing -> new Snapshot(existing.text(), existing.started(), existing.duration(), clamped, existing.revision()));
    }

    public static Snapshot getSnapshot() {
        return current.get();
    }

    public record Snapshot(String text, long started, long duration, float progress, long revision) {
        public long elapsed() {
            // Milliseconds since the text started, never negative.
            return Math.max(0L, (System.nanoTime() - started) / 1_000_000L);
        }
    }
}
