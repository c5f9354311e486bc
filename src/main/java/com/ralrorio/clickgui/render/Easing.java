/*
 * Stateless float helpers for animation: two cubic easing curves, frame-rate independent damping,
 * linear interpolation and per-channel ARGB colour blending. Each curve, lerp and colour blend
 * clamps its amount to 0..1 through clamp01 first, so callers may pass raw progress values that
 * overshoot or go negative.
 */
package com.ralrorio.clickgui.render;

public final class Easing {
    private Easing() {
    }

    public static float clamp01(float amount) {
        return amount < 0.0f ? 0.0f : Math.min(amount, 1.0f);
    }

    public static float easeOutCubic(float amount) {
        // Cubic curve mirrored at the end: amount 0.5 gives inverse 0.5, so the result is 1 -
        // 0.125 = 0.875, a fast start and a slow finish.
        float inverse = 1.0f - clamp01(amount);
        return 1.0f - inverse * inverse * inverse;
    }

    public static float easeInOutCubic(float amount) {
        float progress = clamp01(amount);
        // Two cubic halves meet at 0.5, where both give 0.5.
        return progress < 0.5f ? 4.0f * progress * progress * progress : 1.0f - (float) Math.pow(-2.0f * progress + 2.0f, 3.0) / 2.0f;
    }

    // Frame-rate independent exponential approach towards the target.
    public static float damp(float current, float target, float speed, float deltaSeconds) {
        if (deltaSeconds <= 0.0f) {
            return current;
        }
        // The share of the gap covered depends on speed times delta: speed 10 and delta 0.1 cover
        // 1 - e^-1, about 63%; zero or negative delta leaves current as is.
        return current + (target - current) * (1.0f - (float) Math.exp(-speed * deltaSeconds));
    }

    public static float lerp(float from, float to, float amount) {
        return from + (to - from) * clamp01(amount);
    }

    public static int lerpColor(int from, int to, float amount) {
        float progress = clamp01(amount);
        // Each channel is shifted and masked to 0..255, blended and rounded on its own: alpha 0 to
        // 255 at 0.5 gives 127.5, rounded to 128.
        int alpha = Math.round((from >>> 24 & 0xFF) + ((to >>> 24 & 0xFF) - (from >>> 24 & 0xFF)) * progress);
        int red = Math.round((from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * progress);
        int green = Math.round((from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * progress);
        int blue = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * progress);
        return alpha << 24 | red << 16 | green << 8 | blue;
    }
}
