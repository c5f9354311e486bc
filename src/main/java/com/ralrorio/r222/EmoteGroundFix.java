/*
 * Computes a vertical pose-stack offset for a player model while a matching emote plays, and runs
 * a trigger-file auto-play of the local player's emote. A renderer mixin first calls
 * rememberPlayer to pair each render state object with the player it was filled from. A later
 * sinkOffset call on the same state removes that pairing, checks the player's emote id, skips the
 * local first-person view, and measures the model's lowest corner. autoPlay runs on every emote
 * engine tick and sets the own emote once each time the trigger file appears. All state lives in
 * static fields shared by these calls.
 */
package com.ralrorio.r222;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.content.Emotes;
import com.ralrorio.crypto.StringDecoder;
import com.ralrorio.bootstrap.StaffRoles2;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.class_10042;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_5498;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

/**
 * Computes a vertical offset that moves a player model down by the depth of its lowest point
 * (the legs, or the whole model when it has none) while a matching emote plays. Also drives a
 * trigger-file auto-play of that emote and writes a throttled debug log.
 */
public final class EmoteGroundFix {
    private EmoteGroundFix() {}

    /**
     * Whether this file exists decides if autoPlay acts, so creating and deleting it arms and
     * re-arms the auto-play.
     */
    private static final File triggerFile = new File(StringDecoder.decode(""));
    /**
     * Every log call appends one timestamped line here, reopening the file each time.
     */
    private static final File logFile = new File(StringDecoder.decode(""));
    /**
     * Keyed by object identity rather than equals, so distinct state objects with equal contents
     * keep separate entries. rememberPlayer adds entries and sinkOffset removes them.
     */
    private static final Map<class_10042, class_742> statePlayers =
            new IdentityHashMap<class_10042, class_742>();
    /**
     * Time of the last written log line. Dropped messages do not update it.
     */
    private static long lastLogTime;
    private static int logCount;
    /**
     * Cleared whenever the trigger file is absent, so each new appearance of the file plays once.
     */
    private static boolean autoPlayed;
    /**
     * Makes markStarted log only once per run.
     */
    private static boolean started;

    /**
     * A null state is ignored. A non-player entity removes any earlier pairing for that state
     * object, so a reused state never reports a player it no longer belongs to.
     */
    public static void rememberPlayer(class_1309 entity, class_10042 state) {
        if (state == null) {
            return;
        }
        if (entity instanceof class_742) {
            statePlayers.put(state, (class_742) entity);
        } else {
            statePlayers.remove(state);
        }
    }

    /**
     * Returns minY itself once its depth exceeds 0.01, and 0 otherwise. For example, a lowest
     * corner at y = -0.3 gives lift 0.3 and a result of -0.3, while y = -0.005 gives lift 0.005
     * and a result of 0.
     */
    public static float sinkOffset(class_3879<?> model, class_10042 state) {
        // Always consume the state's player mapping so the map does not keep stale entries.
        class_742 p = state == null ? null : statePlayers.remove(state);
        if (p == null || model == null) {
            return 0.0F;
        }
        // May be null, which isTwerkEmote rejects.
        String id = emoteIdOf(p);
        if (!isTwerkEmote(id)) {
            return 0.0F;
        }
        // No offset for the local player seen in first person.
        if (isFirstPersonView(p)) {
            return 0.0F;
        }
        // This is +infinity when no corner was visited and 0 on failure. Both end in a zero
        // offset, through the finite check or the lift threshold.
        float minY = lowestY(model);
        if (!Float.isFinite(minY)) {
            return 0.0F;
        }
        float lift = -minY;
        if (lift <= 0.01F) {
            log("minY=" + minY + " lift=0 id=" + emoteIdOf(p));
            return 0.0F;
        }
        float stacked = -lift;
        log("minY=" + minY + " sink=" + lift + " stacked=" + stacked + "" + emoteIdOf(p));
        return stacked;
    }

    /**
     * A missing client, player or world, or a non-null mc.field_1755, returns without setting
     * autoPlayed, so the next tick tries again.
     */
    public static void autoPlay() {
        if (!triggerFile.exists()) {
            autoPlayed = false;
            return;
        }
        if (autoPlayed) {
            return;
        }
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null || mc.field_1724 == null || mc.field_1687 == null) {
                return;
            }
            if (mc.field_1755 != null) {
                return;
            }
            Cosmetics.setOwnEmote(StringDecoder.decode(""));
            try {
                // A failure here is swallowed so the emote still counts as played.
                mc.field_1724.method_36457(20.0F);
            } catch (Throwable ignored) {
            }
            autoPlayed = true;
            log(StringDecoder.decode(""));
        } catch (Throwable t) {
            // autoPlayed stays false, so the next tick retries.
            log("auto-play failed " + t);
        }
    }

    public static void markStarted() {
        if (started) {
            return;
        }
        started = true;
        log(StringDecoder.decode(""));
    }

    /**
     * Prefers the emote reported by Emotes.activeId and falls back to the own emote only for the
     * client's own player (field_1724). Blank ids become null.
     */
    private static String emoteIdOf(class_742 player) {
        try {
            String id = Emotes.activeId(player);
            if (id != null && !id.isBlank()) {
                return id;
            }
        } catch (Throwable ignored) {
        }
        try {
            if (player != class_310.method_1551().field_1724) {
                return null;
            }
            String own = Cosmetics.getOwnEmote();
            return own == null || own.isBlank() ? null : own;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The id is normalized through StaffRoles2.normalizeName, falling back to the raw id if that
     * throws or returns null. The lowercased result is then matched exactly against one marker and
     * by suffix against two others.
     */
    private static boolean isTwerkEmote(String id) {
        if (id == null || id.isBlank()) {
            return false;
        }
        String normalized = id;
        try {
            normalized = StaffRoles2.normalizeName(id);
        } catch (Throwable ignored) {
        }
        if (normalized == null) {
            normalized = id;
        }
        String marker = normalized.toLowerCase();
        return marker.equals(StringDecoder.decode("")) || marker.endsWith(StringDecoder.decode(""))
                || marker.endsWith(StringDecoder.decode(""));
    }

    /**
     * True only for the client's own player when the perspective equals class_5498.field_26664.
     * Any failure yields false, so the offset still applies.
     */
    private static boolean isFirstPersonView(class_742 player) {
        try {
            class_310 client = class_310.method_1551();
            if (client == null || client.field_1690 == null) {
                return false;
            }
            if (client.field_1724 != player) {
                return false;
            }
            return client.field_1690.method_31044() == class_5498.field_26664;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * For class_591 models only the parts field_3392 and field_3397 are scanned. The whole root is
     * walked only when both are null. Corners are collected through a fresh stack, independent of
     * the render's matrices.
     */
    private static float lowestY(class_3879<?> model) {
        try {
            class_630 root = model.method_63512();
            if (root == null) {
                return 0.0F;
            }
            class_4587 stack = new class_4587();
            float[] min = {Float.POSITIVE_INFINITY};
            boolean grouped = false;
            if (model instanceof class_591) {
                class_591 humanoid = (class_591) model;
                // The non-short-circuit | makes sure the second part is scanned even when the
                // first one exists.
                grouped = collectLowestY(humanoid.field_3392, stack, min)
                        | collectLowestY(humanoid.field_3397, stack, min);
            }
            if (!grouped) {
                root.method_72152(stack, corner -> {
                    if (corner.y() < min[0]) {
                        min[0] = corner.y();
                    }
                });
            }
            return min[0];
        } catch (Throwable t) {
            log("lowestY failed " + t);
            return 0.0F;
        }
    }

    /**
     * Returns whether the part existed. The minimum is passed through a one-element array because
     * the lambda cannot assign a local.
     */
    private static boolean collectLowestY(class_630 cuboids, class_4587 stack, float[] min) {
        if (cuboids == null) {
            return false;
        }
        cuboids.method_72152(stack, corner -> {
            if (corner.y() < min[0]) {
                min[0] = corner.y();
            }
        });
        return true;
    }

    /**
     * After 41 writes, a message arriving within 400 ms of the last written one is dropped. For
     * example, with the last write at 1000 a call at 1300 is skipped and a call at 1400 is
     * written. Write failures are ignored.
     */
    private static void log(String message) {
        long now = System.currentTimeMillis();
        if (logCount > 40 && now - lastLogTime < 400L) {
            return;
        }
        lastLogTime = now;
        logCount++;
        try (PrintWriter writer = new PrintWriter(new FileWriter(logFile, true))) {
            writer.println(now + " " + message);
        } catch (Throwable ignored) {
        }
    }
}
