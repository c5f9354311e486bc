/*
 * Checks the update prompt. Nothing is drawn or hovered while the token is empty. A non-empty
 * token makes the prompt draw at the top centre and answer hovers there, and dismissing hides it
 * again. The static token is saved and restored around the test.
 */
package com.ralrorio.core.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.core.util.ModIntegrity;
import host.Drawn;
import host.ExampleHost;
import java.io.OutputStream;
import java.io.PrintStream;
import net.minecraft.class_11246;
import net.minecraft.class_332;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The update prompt drawn over every screen (ScreenUpdatePromptMixin, MouseMixin, TitleMenu). */
class ScreenOverlayTest {
    @BeforeAll
    static void client() {
        new ExampleHost(new PrintStream(OutputStream.nullOutputStream()));
    }

    @Test
    void promptShowsOnceAnUpdateIsReadyTakesPressesAndGoesWhenDismissed() {
        class_332 ctx = new class_332(854, 480, new class_11246());
        String token = ModIntegrity.token;
        try {
            ModIntegrity.token = "";
            Drawn.take();
            // 854 is the screen width; 427, the x probed below, is its middle.
            ScreenOverlay.draw(ctx, 854);
            assertTrue(Drawn.take().isEmpty());
            assertFalse(ScreenOverlay.isHovered(427, 12));

            ModIntegrity.token = "downloaded";
            ScreenOverlay.draw(ctx, 854);
            assertFalse(Drawn.take().isEmpty());
            assertTrue(ScreenOverlay.isHovered(427, 12));
            // y 60 lies below the prompt, so it is not hovered.
            assertFalse(ScreenOverlay.isHovered(427, 60));

            ScreenOverlay.dismiss();
            ScreenOverlay.draw(ctx, 854);
            assertTrue(Drawn.take().isEmpty());
            assertFalse(ScreenOverlay.isHovered(427, 12));
        } finally {
            // Restored in finally so a failed assertion does not leak the token into other tests.
            ModIntegrity.token = token;
        }
    }
}
