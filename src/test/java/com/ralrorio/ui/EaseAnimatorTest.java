package com.ralrorio.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The menu panel's motion (CrescentUi.window): opens over a quarter second, ends closing at exactly 0. */
class EaseAnimatorTest {
    private static final long MS = 1_000_000L;

    @Test
    void opensClosesToZeroAndRestartsAfterAGap() {
        EaseAnimator motion = new EaseAnimator();
        assertEquals(0f, motion.animate(1000, 0, false));
        float half = motion.animate(1010, 125 * MS, false);
        assertTrue(half > 0.5f && half < 1f, String.valueOf(half));
        assertEquals(1f, motion.animate(1020, 250 * MS, false));
        assertTrue(motion.animate(1030, 300 * MS, true) < 1f);
        assertEquals(0f, motion.animate(1040, 600 * MS, true));
        motion.animate(1050, 700 * MS, false);
        assertEquals(1f, motion.animate(1060, 950 * MS, false));
        assertEquals(0f, motion.animate(5000, 5000 * MS, false));   // drawn again after a pause: opens anew
    }
}
