package com.ralrorio.core.prediction.checks;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_2885;
import net.minecraft.class_2886;
import net.minecraft.class_304;

/**
 * Ties what the client sends to the input behind it. The game's own use and attack handling are
 * bracketed (begin/end), and so are the actions this client replays for the player (beginVanilla,
 * beginVanillaSend); keys, clicks and scrolls are timed. An action sent with none of these behind
 * it is reported.
 */
public final class CheckActions {
    // Control-flow value read by the click-rate check; zero in normal runs.
    public static int flagMask;
    private static final long INPUT_WINDOW_NANOS = 250_000_000L;
    private static final int FIRST_HOTBAR_KEY = 49;

    private static int inputDepth;
    private static int vanillaDepth;
    private static int sendDepth;
    private static long lastInput;
    private static long lastScroll;
    private static int hotbarKeySlot = -1;

    private CheckActions() {
    }

    public static void begin(class_304 key) {
        inputDepth++;
    }

    public static void end() {
        inputDepth = Math.max(0, inputDepth - 1);
    }

    public static boolean isVanilla() {
        return inputDepth > 0 || vanillaDepth > 0 || sendDepth > 0;
    }

    public static void beginVanilla() {
        vanillaDepth++;
    }

    public static void endVanilla() {
        vanillaDepth = Math.max(0, vanillaDepth - 1);
    }

    public static void beginVanillaSend() {
        sendDepth++;
    }

    public static void endVanillaSend() {
        sendDepth = Math.max(0, sendDepth - 1);
    }

    /** While a replayed action holds the slot it was made with, its packets are not the player's. */
    public static boolean hasLockedSlot() {
        return vanillaDepth > 0 || sendDepth > 0;
    }

    public static void resetState() {
        hotbarKeySlot = -1;
    }

    public static void clearPending() {
        lastScroll = 0L;
    }

    public static void recordKey(long window, int key, int scancode, int action) {
        if (action == 0) {
            return;
        }
        lastInput = System.nanoTime();
        if (key >= FIRST_HOTBAR_KEY && key < FIRST_HOTBAR_KEY + 9) {
            hotbarKeySlot = key - FIRST_HOTBAR_KEY;
        }
    }

    public static void onMouseButton(long window, int button, int action) {
        if (action == 1) {
            lastInput = System.nanoTime();
            LatencyTracker.setBaseline(System.currentTimeMillis());
        }
    }

    public static void onScroll() {
        lastScroll = System.nanoTime();
    }

    public static void onSlotClick(int slot, int button, class_1713 action, class_1657 player) {
        lastInput = System.nanoTime();
    }

    private static boolean recent(long at) {
        return at != 0 && System.nanoTime() - at <= INPUT_WINDOW_NANOS;
    }

    private static void check(String action) {
        if (!isVanilla() && !recent(lastInput)) {
            PredictionReporter.recordPrediction(action, " without input");
        }
    }

    public static void onSwing() {
        check("swing");
    }

    public static void onAbort() {
        check("offhand swap");
    }

    public static void onSlotChange(int from, int to) {
        if (!isVanilla() && hotbarKeySlot != to && !recent(lastScroll) && !recent(lastInput)) {
            PredictionReporter.recordPrediction("slot change", " " + from + " -> " + to + " without input");
        }
        hotbarKeySlot = -1;
    }

    public static void onUseBlock(class_2885 packet) {
        check("use on block");
    }

    public static void onUseItem(class_2886 packet) {
        check("use item");
    }

    public static void onStop() {
        check("interact");
    }

    public static void onTarget(class_1297 target) {
        check("attack");
    }
}
