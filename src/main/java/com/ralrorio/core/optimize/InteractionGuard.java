package com.ralrorio.core.optimize;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_638;

public final class InteractionGuard {

    private static final Map<class_2338, BlockSnapshot> snapshots = new HashMap<>();
    private static final int HASH = (int) (0x286163dfd9a73e22L ^ 0x5b1507f7d9a73e0aL);

    private static int tickCounter = 0;
    private static WeakReference<class_638> lastWorld = new WeakReference<>(null);

    private InteractionGuard() {
    }

    public static void onInteract(class_638 world, class_1268 hand, class_3965 hit) {
    }

    public static void onInteractPost(class_638 world, class_1268 hand, class_3965 hit) {
    }

    private static BlockSnapshot getSnapshot(class_638 world, class_1268 hand, class_3965 hit) {
        return null;
    }

    private static void restore(class_638 world, BlockSnapshot snapshot) {
    }

    private static boolean isAnchorItem(class_1799 stack) {
        return false;
    }

    public static boolean shouldCancel(class_1268 hand, class_3965 hit) {
        return false;
    }

    public static void recordChange(class_638 world, class_2338 pos, class_2680 state) {
    }

    public static boolean isTracked(class_2338 pos) {
        return false;
    }

    public static boolean isActive() {
        return false;
    }

    public static void tick() {
    }

    public static void clearAll() {
    }

    private static void replaceSnapshot(class_638 world, BlockSnapshot snapshot) {
    }

    private static void forget(class_2338 pos) {
    }

}
