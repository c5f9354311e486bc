/*
 * Keeps a time-stamped queue of locally played sounds and the time of the last shot, both judged
 * against a one-second window. isSoundBlocked consumes one matching queue entry per server sound.
 * shouldCancelPacket and shouldCancelChat answer true only while the last shot is inside the
 * window and the crossbow option is on. flush prunes old sounds, and update resets everything.
 */
package com.ralrorio.core.optimize;

import com.ralrorio.core.module.modules.OptimizersModule;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.minecraft.class_1802;
import net.minecraft.class_2653;
import net.minecraft.class_2739;
import net.minecraft.class_310;
import net.minecraft.class_3414;

/**
 * Crossbow sounds the client played itself: the server's copy of each is dropped, and while a
 * shot is fresh the crossbow's slot and the player's data updates from the server are held back.
 */
public final class SoundPacketFilter {
    private static final long WINDOW_MS = 1_000L;
    private static final Deque<Played> PLAYED = new ArrayDeque<>();
    /**
     * This is zero until tick runs, and update sets it back to zero, so no shot reads as fresh
     * until tick runs.
     */
    private static long lastShot;

    private record Played(class_3414 sound, long at) {
    }

    private SoundPacketFilter() {
    }

    public static boolean isEnabled() {
        OptimizersModule module = OptimizersModule.get();
        return module != null && module.isEnabled() && module.crossbow();
    }

    public static void addSound(class_3414 sound) {
        PLAYED.addLast(new Played(sound, System.currentTimeMillis()));
    }

    /**
     * Stamps the shot time that shotIsFresh compares against; it prunes nothing.
     */
    public static void tick() {
        lastShot = System.currentTimeMillis();
    }

    public static boolean isSoundBlocked(class_3414 sound) {
        if (!isEnabled()) {
            return false;
        }
        long now = System.currentTimeMillis();
        for (Iterator<Played> it = PLAYED.iterator(); it.hasNext(); ) {
            Played played = it.next();
            // Sound events are compared by identity; stale entries are skipped here and left for
            // flush.
            if (played.sound() == sound && now - played.at() <= WINDOW_MS) {
                // One server copy is dropped per local play, so two local plays block two copies.
                it.remove();
                return true;
            }
        }
        return false;
    }

    public static boolean shouldCancelPacket(class_2653 packet) {
        return shotIsFresh() && packet.method_11449() != null && packet.method_11449().method_31574(class_1802.field_8399);
    }

    public static boolean shouldCancelChat(class_2739 packet) {
        class_310 client = class_310.method_1551();
        // Only updates for the local player's own entity id are held back.
        return shotIsFresh() && client.field_1724 != null && packet.method_11807() == client.field_1724.method_5628();
    }

    private static boolean shotIsFresh() {
        return isEnabled() && System.currentTimeMillis() - lastShot <= WINDOW_MS;
    }

    public static void flush() {
        long now = System.currentTimeMillis();
        PLAYED.removeIf(played -> now - played.at() > WINDOW_MS);
    }

    public static void update() {
        PLAYED.clear();
        // With lastShot at zero, now minus it far exceeds the window, so shotIsFresh turns false.
        lastShot = 0L;
    }
}
