package com.ralrorio.core.prediction.checks;

import com.ralrorio.core.Crescent;

import net.minecraft.class_2596;
import net.minecraft.class_2824;
import net.minecraft.class_310;
import net.minecraft.class_9836;

/**
 * The self-audit's hub: every packet the client sends goes through the checks, the end-of-tick packet
 * drives their per-tick work, and what they find is written to the log.
 */
public final class PredictionReporter {
    private static Object lastPlayer;

    private PredictionReporter() {
    }

    public static void recordPrediction(String category, String detail) {
        Crescent.LOG.warn("{}{}", category, detail);
    }

    public static void onPacketSent(class_2596<?> packet) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }
        if (client.field_1724 != lastPlayer) {
            lastPlayer = client.field_1724;
            resetAll();
        }
        PredictionCheck.handlePacket(packet);
        if (packet instanceof class_9836) {
            PredictionCheck.onTick(client);
            LatencyTracker.trackPlayer();
        } else if (packet instanceof class_2824 interact) {
            boolean[] attack = {false};
            interact.method_34209(new AttackDetector(attack));
            if (attack[0]) {
                long now = System.currentTimeMillis();
                LatencyTracker.recordSample(now);
                LatencyTracker.reportJitter(now);
            }
        }
    }

    /** The server set a slot: the selection the checks remember is no longer known. */
    public static void resetTracking() {
        PredictionCheck.resetSelection();
    }

    /** A new player (world or server): every check starts over. */
    private static void resetAll() {
        PredictionCheck.reset();
        ClickRateMonitor.resetClicks();
        LatencyTracker.reset();
    }
}
