package com.ralrorio.core.optimize;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3414;
import net.minecraft.class_638;

public final class BlastGuard {

    private static final float maxRange = 5F;

    private static final List<class_2248> shieldBlocks = List.of(class_2246.field_10171);

    private static final double radius = 2.0D;

    private static final Set<class_2338> pendingPositions = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static final Set<class_2338> trackedPositions = Collections.newSetFromMap(new ConcurrentHashMap<>());

    private BlastGuard() {
    }

    private static boolean isEnabled() {
        return false;
    }

    public static void notifyBlockChange(class_1937 world, class_2338 pos, class_2680 newState) {
    }

    private static boolean hasTarget() {
        return false;
    }

    private static boolean isSafeSpot(class_2338 pos, class_1937 world) {
        return false;
    }

    public static void markDirty(class_2338 pos, class_638 world) {
    }

    public static boolean isSoundAt(class_3414 sound, class_243 pos) {
        return false;
    }

    public static class_239 raycastFrom(class_1297 entity, double distance, float partialTicks) {
        return null;
    }

    public static void clearPosition(class_2338 pos) {
    }

    public static void reset() {
    }

    private static boolean isBetween(class_2338 pos, class_2338 other) {
        return false;
    }

    private static boolean isOpenAt(class_638 world, class_2338 pos) {
        return false;
    }

}
