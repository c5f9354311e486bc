package com.ralrorio.core.cosmetics.renderer.cape;

import com.ralrorio.crypto.StringDecoder;

import java.util.List;

import net.minecraft.class_2960;

/**
 * One drawing pass of a cape's texture frames.
 *
 * <p>Each pass picks which frame to show from a time and a frame offset, and works out a colour from
 * its tint, opacity and optional pulse.
 */
public final class CapeAnimation {
    private static final String emptyFramesMessage;

    static {
        // XOR-decode the message with a repeating 7-value key
        char[] chars = StringDecoder.decode("").toCharArray();
        int[] key = {59, 56, 62, 75, 111, 77, 1};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 7];
        }
        emptyFramesMessage = new String(chars).intern();
    }

    private final CapeLayerPass layer;
    private final List<class_2960> frames;
    private final PlaybackMode playMode;
    private final float frameRate;
    private final int tint;
    private final float alpha;
    private final float pulseAmount;
    private final float pulseSpeed;
    /** When true, each frame fades into the next. */
    private final boolean blend;

    public CapeAnimation(
        CapeLayerPass pass,
        List<class_2960> frames,
        PlaybackMode playMode,
        float frameRate,
        int tint,
        float alpha,
        float pulseAmount,
        float pulseSpeed,
        boolean blend
    ) {
        if (frames.isEmpty()) {
            throw new IllegalArgumentException(emptyFramesMessage);
        }
        this.layer = pass;
        this.frames = List.copyOf(frames);
        this.playMode = playMode;
        this.frameRate = Math.max(0f, frameRate);
        this.tint = tint;
        this.alpha = clamp(alpha);
        this.pulseAmount = clamp(pulseAmount);
        this.pulseSpeed = Math.max(0f, pulseSpeed);
        this.blend = blend;
    }

    /** A static one-frame pass: the simple base texture, no tint. */
    public static CapeAnimation of(class_2960 texture) {
        return create(
            CapeLayerPass.BASE, List.of(texture), PlaybackMode.STATIC,
            0f, 0xFFFF_FFFF, 1f, 0f, 0f
        );
    }

    /** Builds a pass from its full configuration, without frame blending. */
    public static CapeAnimation create(
        CapeLayerPass pass,
        List<class_2960> frames,
        PlaybackMode playMode,
        float frameRate,
        int tint,
        float alpha,
        float pulseAmount,
        float pulseSpeed
    ) {
        return createBlended(pass, frames, playMode, frameRate, tint, alpha, pulseAmount, pulseSpeed, false);
    }

    /** Builds a pass from its full configuration, with optional frame blending. */
    public static CapeAnimation createBlended(
        CapeLayerPass pass,
        List<class_2960> frames,
        PlaybackMode playMode,
        float frameRate,
        int tint,
        float alpha,
        float pulseAmount,
        float pulseSpeed,
        boolean blend
    ) {
        return new CapeAnimation(pass, frames, playMode, frameRate, tint, alpha, pulseAmount, pulseSpeed, blend);
    }

    public CapeLayerPass getLayer() {
        return layer;
    }

    public List<class_2960> getFrames() {
        return frames;
    }

    /**
     * Chooses which frame of this pass to show for the given time.
     *
     * @param timeMillis a clock in milliseconds
     * @param instanceId an offset added to the computed frame index
     * @return the frame texture to draw
     */
    public class_2960 currentFrame(long timeMillis, int instanceId) {
        if (playMode == PlaybackMode.STATIC || frames.size() == 1 || frameRate <= 0f) {
            return frames.get(0);
        }
        long index = (long) Math.floor((double) timeMillis * frameRate / 1000.0) + instanceId;
        int count = frames.size();
        if (playMode == PlaybackMode.LOOP) {
            return frames.get(Math.floorMod(index, count));
        }
        // PING_PONG
        int span = count * 2 - 2;
        int sequence = Math.floorMod(index, span);
        return frames.get(sequence < count ? sequence : span - sequence);
    }

    /**
     * Returns the two adjacent frames the pass should draw this frame and the fraction toward the
     * next one, used for blended playback. For static playback this is the same frame twice.
     */
    public CapeLayer.FrameBlend frameBlendAt(long timeMillis, int instanceId) {
        if (playMode == PlaybackMode.STATIC || frames.size() == 1 || frameRate <= 0f) {
            class_2960 only = frames.get(0);
            return new CapeLayer.FrameBlend(only, only, 0f);
        }
        double progress = timeMillis * (double) frameRate / 1000.0 + instanceId;
        int count = frames.size();
        if (playMode == PlaybackMode.LOOP) {
            double wrapped = progress % count;
            if (wrapped < 0) {
                wrapped += count;
            }
            int from = (int) wrapped;
            int to = (from + 1) % count;
            return new CapeLayer.FrameBlend(frames.get(from), frames.get(to), (float) (wrapped - from));
        }
        // PING_PONG
        int span = count * 2 - 2;
        if (span <= 0) {
            class_2960 only = frames.get(0);
            return new CapeLayer.FrameBlend(only, only, 0f);
        }
        double wrapped = progress % span;
        if (wrapped < 0) {
            wrapped += span;
        }
        int sequence = (int) wrapped;
        float partial = (float) (wrapped - sequence);
        int fromSequence = sequence < count ? sequence : span - sequence;
        int toSequence = (sequence + 1) % span;
        toSequence = toSequence < count ? toSequence : span - toSequence;
        return new CapeLayer.FrameBlend(frames.get(fromSequence), frames.get(toSequence), partial);
    }

    /** Reports whether frame changes blend; false for plain playback. */
    public boolean isBlend() {
        return blend;
    }

    /**
     * Works out the pass colour for the given time: the tint's alpha is scaled by the opacity, which
     * pulses when both pulse values are positive. The tint's RGB channels stay unchanged.
     */
    public int colorAt(long timeMillis, int instanceId) {
        float opacity = alpha;
        if (pulseAmount > 0f && pulseSpeed > 0f) {
            double seconds = timeMillis / 1000.0;
            double wave = Math.sin(seconds * pulseSpeed * Math.PI * 2.0 + instanceId * 0.013);
            opacity *= 1f + (float) wave * pulseAmount;
        }
        int tintAlpha = (tint >>> 24) & 0xFF;
        int effectiveAlpha = Math.round(tintAlpha * clamp(opacity));
        return (effectiveAlpha << 24) | (tint & 0x00FFFFFF);
    }

    /** The pass opacity, clamped to 0..1. */
    public float getAlpha() {
        return alpha;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
