package com.ralrorio.core.prediction;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Inventory clicks the client already applied: right after a click, a slot update from the server
 * that brings the stack the slot already shows is held back, so the slot does not flicker.
 */
public final class ClickSession {
    private static final long HOLD_NANOS = 150_000_000L;
    private static int depth;
    private static long lastClick;

    private ClickSession() {
    }

    public static void begin() {
        depth++;
    }

    public static void end() {
        depth = Math.max(0, depth - 1);
        lastClick = System.nanoTime();
    }

    public static boolean shouldHold(int slot, class_1799 stack) {
        class_746 player = class_310.method_1551().field_1724;
        if (!InteractionPredictor.isEnabled() || player == null || stack == null || slot < 0
                || depth == 0 && (lastClick == 0 || System.nanoTime() - lastClick > HOLD_NANOS)) {
            return false;
        }
        class_1799 shown = player.method_31548().method_5438(slot);
        return shown.method_7909() == stack.method_7909() && shown.method_7947() == stack.method_7947();
    }

    public static void onFullSync() {
        lastClick = 0L;
    }
}
