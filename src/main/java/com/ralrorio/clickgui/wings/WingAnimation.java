/*
 * Animates a pair of wings for each player by picking target amplitude, spread and lift from the
 * player's movement state, easing stored values toward them and advancing a phase. Sine waves of
 * that phase are then written into the given pose as sweep, fold and curl. State lives in a weak
 * map keyed by player.
 */
package com.ralrorio.clickgui.wings;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_10055;
import net.minecraft.class_1657;

/**
 * Procedural wing motion: idle glides, a faster flap while falling, and a
 * strong rhythmic flap in creative flight. Per-player time-integrated state
 * keeps the phase continuous while the targets change from state to state.
 */
final class WingAnimation {
    private static final float TAU = 6.2831855f;

    private static final class AnimState {
        float phase;
        float amplitude = 0.8f;
        float spread = 0.06f;
        float lift = 0.45f;
        long lastNanos;
    }

    /**
     * Weak keys let a player's state be collected once nothing else holds that player.
     */
    private static final Map<class_1657, AnimState> states = new WeakHashMap<>();

    private WingAnimation() {
    }

    static void animate(class_1657 player, class_10055 renderState, WingModel.WingPose out) {
        AnimState s = states.computeIfAbsent(player, p -> new AnimState());
        long now = System.nanoTime();
        // The first call gets dt 0; longer gaps are capped at 0.1 s so the pose does not jump.
        float dt = s.lastNanos == 0L ? 0f : Math.min(0.1f, (now - s.lastNanos) / 1_000_000_000f);
        s.lastNanos = now;

        boolean creativeFlying = player.method_31549().field_7479;
        double fallSpeed = player.method_23318() - player.field_6036;
        boolean falling = !creativeFlying && !player.method_24828() && fallSpeed < -0.22D
                && !player.method_5799() && !player.method_6101();
        boolean sprinting = player.method_5624();
        // Clamped to 0..1 before it scales the idle targets.
        float flap = Math.max(0f, Math.min(1f, renderState.field_53451));

        float amplitude;
        float spread;
        float lift;
        // Creative flight takes precedence over falling, and falling over sprinting.
        if (creativeFlying) {
            amplitude = 2.9f;
            spread = 0.5f;
            lift = 0.3f;
        } else if (falling) {
            amplitude = 2.4f;
            spread = 0.3f;
            lift = 0.16f;
        } else if (sprinting && flap > 0.2f) {
            amplitude = 2.0f;
            spread = 0.2f;
            lift = 0.62f;
        } else {
            // For example, flap 0.5 gives amplitude 1.0, spread 0.08 and lift 0.46.
            amplitude = 0.7f + 0.6f * flap;
            spread = 0.05f + 0.06f * flap;
            lift = 0.42f + 0.08f * flap;
        }

        if (renderState.field_53410) {
            spread *= 0.5f;
            lift += 0.18f;
        }

        // Exponential smoothing towards the targets, independent of frame rate.
        float response = 1f - (float) Math.exp(-dt * 5f);
        // At dt 0.1, response is about 0.39, so the stored value covers 39% of the gap.
        s.amplitude += (amplitude - s.amplitude) * response;
        s.spread += (spread - s.spread) * response;
        s.lift += (lift - s.lift) * response;
        // Amplitude sets the phase rate in cycles per second; the modulo keeps phase within
        // 0..TAU.
        s.phase = (s.phase + TAU * s.amplitude * dt) % TAU;

        float beat = (float) Math.sin(s.phase);
        out.sweep = s.lift + s.spread * beat;
        out.fold = 0.22f + s.spread * 0.85f * (float) Math.sin(s.phase - 0.9f);
        out.curl = 0.07f + s.spread * 0.3f * (float) Math.sin(s.phase + 0.4f);
    }
}
