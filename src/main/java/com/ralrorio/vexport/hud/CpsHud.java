/*
 * Counts the clicks of the last second for each button, using two static ring buffers filled by
 * recordClick. refreshBounds then formats the left count, the right count when splitLeftRight is
 * on, and a peak when showPeak is on. Clicks are sampled every 50 ms.
 */
package com.ralrorio.vexport.hud;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.crypto.StringDecoder;

import java.util.Arrays;
import java.util.List;

/** Counts mouse clicks per second, optionally split into left / right. */
public final class CpsHud extends AbstractTextHud {

    /**
     * Must stay a power of two, because indices are masked with RING_SIZE - 1. With 64 the mask is
     * 63, which also caps the count at 64 clicks per second.
     */
    private static final int RING_SIZE = 64;

    private final BooleanSetting splitLeftRight = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting showPeak = new BooleanSetting(StringDecoder.decode(""), false);

    // Ring buffers of click timestamps in nanoseconds.
    private static final long[] leftClicks = new long[RING_SIZE];
    private static final long[] rightClicks = new long[RING_SIZE];
    private static int leftIndex;
    private static int rightIndex;

    private int peakCps;

    public CpsHud() {
        super(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), 4, 108);
        addSettings(splitLeftRight, showPeak);
    }

    public static void recordClick(int button) {
        long now = System.nanoTime();
        if (button == 0) {
            // The index grows without bound and the mask maps it to a slot: index 64 lands in slot
            // 0 and overwrites the oldest entry. Even after int overflow, the & keeps the result
            // within 0 to 63.
            leftClicks[leftIndex++ & (RING_SIZE - 1)] = now;
        } else if (button == 1) {
            rightClicks[rightIndex++ & (RING_SIZE - 1)] = now;
        }
    }

    private static int countRecent(long[] ring, long now) {
        int count = 0;
        for (long time : ring) {
            // A zero timestamp marks a slot that has never been written or was cleared on disable.
            if (time != 0 && now - time <= 1_000_000_000L) count++;
        }
        return count;
    }

    @Override
    public void onDisable() {
        super.onDisable();
        // The buffers are static, so without this clear, timestamps from before disabling would
        // still be counted after the module is enabled again.
        Arrays.fill(leftClicks, 0L);
        Arrays.fill(rightClicks, 0L);
        peakCps = 0;
    }

    @Override
    protected long getUpdateInterval() {
        return 50;
    }

    @Override
    protected String refreshBounds() {
        long now = System.nanoTime();
        int left = countRecent(leftClicks, now);
        // The peak is tracked from the left-button count only, and it holds the highest value seen
        // since the last disable.
        peakCps = Math.max(peakCps, left);

        String text;
        if (splitLeftRight.getValue()) {
            int right = countRecent(rightClicks, now);
            text = left + "" + right + "";
        } else {
            text = left + "";
        }

        if (showPeak.getValue()) text += "" + peakCps;
        return text;
    }

    @Override
    protected List<String> defaultLines() {
        return List.of(StringDecoder.decode(""));
    }
}
