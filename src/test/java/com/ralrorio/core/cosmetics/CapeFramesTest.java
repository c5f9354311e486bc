/*
 * Checks how animated cape layers choose frames. Ping-pong playback walks the frames forward and
 * then back. Blended loop playback reports the current frame, the next one and how far between
 * them it is.
 */
package com.ralrorio.core.cosmetics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrorio.core.cosmetics.renderer.cape.CapeAnimation;
import com.ralrorio.core.cosmetics.renderer.cape.CapeLayer;
import com.ralrorio.core.cosmetics.renderer.cape.CapeLayerPass;
import com.ralrorio.core.cosmetics.renderer.cape.PlaybackMode;
import java.util.List;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;

/** Animated cape layers pick and blend their frames. */
class CapeFramesTest {
    private static final class_2960 A = class_2960.method_60655("crescent", "a");
    private static final class_2960 B = class_2960.method_60655("crescent", "b");
    private static final class_2960 C = class_2960.method_60655("crescent", "c");

    @Test
    void pingPongRunsForthAndBack() {
        CapeAnimation anim = CapeAnimation.create(CapeLayerPass.OVERLAY, List.of(A, B, C), PlaybackMode.PING_PONG,
                1f, 0xFFFFFFFF, 1f, 0f, 0f);
        // With 1f the asserted frame changes once per 1000 ms: A, B, C, then back through B to A
        // without repeating C.
        assertEquals(List.of(A, B, C, B, A), List.of(anim.currentFrame(0, 0), anim.currentFrame(1000, 0),
                anim.currentFrame(2000, 0), anim.currentFrame(3000, 0), anim.currentFrame(4000, 0)));
    }

    @Test
    void loopBlendsTowardTheNextFrame() {
        CapeAnimation anim = CapeAnimation.createBlended(CapeLayerPass.GLOW, List.of(A, B), PlaybackMode.LOOP,
                2f, 0xFFFFFFFF, 1f, 0f, 0f, true);
        // At 2f, 750 ms is 1.5 frames: frame B, half way to the next frame, which the loop wraps
        // back to A.
        assertEquals(new CapeLayer.FrameBlend(B, A, 0.5f), anim.frameBlendAt(750, 0));
    }
}
