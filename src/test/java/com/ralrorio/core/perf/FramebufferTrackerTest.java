package com.ralrorio.core.perf;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL30;

/** Deferred framebuffer binds: a bind to the read target alone leaves the tracked framebuffer unknown. */
class FramebufferTrackerTest {
    @Test
    void aBindAfterAReadTargetBindReachesGl() {
        FramebufferTracker.bindFramebuffer(GL30.GL_FRAMEBUFFER, 5);
        try {
            FramebufferTracker.unbindFramebuffer();
        } catch (LinkageError noGlHere) {
            // GL has no natives here; the tracker has taken 5 as bound before the call.
        }
        FramebufferTracker.bindFramebuffer(GL30.GL_READ_FRAMEBUFFER, 9);
        assertTrue(FramebufferTracker.bindFramebuffer(GL30.GL_FRAMEBUFFER, 5));
        assertTrue(FramebufferTracker.isFboBound(), "the bind of 5 waits for GL instead of being dropped");
    }
}
