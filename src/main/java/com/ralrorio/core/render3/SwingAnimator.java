/*
 * Caches animation settings from AnimationModule and derives two factors from a clone's age:
 * fadeIn grows linearly with age up to limit, and fadeOut falls from 1 to 0 over the last fifth of
 * duration. update must run before any field is read, and within it fadeOut is computed after
 * fadeIn because it divides by it.
 */
package com.ralrorio.core.render3;

import com.ralrorio.core.module.modules.AnimationModule;

import net.minecraft.class_3532;

final class SwingAnimator {
    boolean swinging;
    boolean blocking;
    boolean animated;
    boolean bobbing;
    double amplitude;
    double limit;
    double duration;
    double decay;
    int startTick;
    int endTick;
    float fadeIn;
    float fadeOut;

    void update(AnimationModule animation, PlayerClone clone, float partialTicks) {
        this.swinging = animation.isSwinging();
        this.blocking = animation.isBlocking();
        this.animated = animation.isAnimated();
        this.amplitude = animation.getAmplitude();
        this.limit = animation.getLimit();
        this.startTick = animation.getStartTick();
        this.endTick = animation.getEndTick();
        this.bobbing = animation.isBobbing();
        this.duration = animation.getDuration();
        this.decay = animation.getDecay();
        this.fadeIn = this.computeFadeIn(clone, partialTicks);
        this.fadeOut = this.computeFadeOut(clone, partialTicks);
    }

    private float computeFadeIn(PlayerClone clone, float partialTicks) {
        // Age is taken one tick back, interpolated by partialTicks, and floored at zero.
        float f = Math.max(0.0F, clone.field_6012 - 1.0f + partialTicks);
        // Amplitude is clamped to 1..10 and scaled by a tenth, then squared and doubled: amplitude
        // 5 gives 0.5 squared times 2, so 0.5 per tick of age.
        float f2 = (float) class_3532.method_15350(this.amplitude, 1.0, 10.0) / 10.0f;
        float f3 = (float) Math.pow(f2, 2.0) * 2.0f;
        return this.animated ? (float) Math.min(f * f3, this.limit) : 0.0f;
    }

    private float computeFadeOut(PlayerClone clone, float partialTicks) {
        if (!this.bobbing) {
            return 1.0f;
        }
        float f = Math.max(0.0F, clone.field_6012 - 1.0f + partialTicks);
        float f2 = (float) (this.duration * 0.8f);
        // With duration 20 the fade starts at 16, and age 18 gives 1 - 2/4 = 0.5.
        f = f >= f2 ? (float) (1.0 - (f - f2) / (this.duration - f2)) : 1.0f;
        // When animated, the fade also scales by how far fadeIn is from limit, reaching 0 once
        // fadeIn hits limit; the product is then clamped to 0..1.
        float f3 = this.animated ? (float) (1.0 - this.fadeIn / this.limit) : 1.0f;
        return class_3532.method_15363(f * f3, 0.0f, 1.0f);
    }
}
