/*
 * Tests HudModule's static hooks: renderState decides whether to push a transform for a part drawn
 * in its vanilla box, getActiveState exposes that part's editable state, and writeExtra and
 * readExtra carry the layout through JSON. getActiveState returns null once the module is turned
 * off.
 */
package com.ralrorio.core.module.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import net.minecraft.class_11246;
import net.minecraft.class_332;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;
import org.junit.jupiter.api.Test;

/** The vanilla-HUD layout moves, scales and hides parts through the calls the HUD mixins make, and keeps them. */
class HudModuleTest {
    /**
     * Each call gives a new 854 by 480 context, so matrix checks do not see an earlier test's
     * transforms.
     */
    private static class_332 frame() {
        return new class_332(854, 480, new class_11246());
    }

    @Test
    void movedAndScaledPartIsTransformedHiddenPartIsCancelled() {
        HudModule module = new HudModule();
        class_332 ctx = frame();
        // The arguments are the hotbar's vanilla box, x 336, y 458, 182 by 22; with the module
        // off, renderState returns false and nothing is pushed.
        assertFalse(HudModule.renderState(ctx, HudElement.HOTBAR, 336, 458, 182, 22, true), "off: vanilla layout");

        module.setEnabled(true);
        // Enabled but with the part unchanged, there is still nothing to push.
        assertFalse(HudModule.renderState(ctx, HudElement.HOTBAR, 336, 458, 182, 22, true), "untouched: no push");
        HudElementState hotbar = HudModule.getActiveState(HudElement.HOTBAR);
        hotbar.setHudPos(10, 20);
        hotbar.setHudScale(2f);
        // true means a matrix was pushed, which the caller must pop, as done below.
        assertTrue(HudModule.renderState(ctx, HudElement.HOTBAR, 336, 458, 182, 22, true));
        Matrix3x2fStack m = ctx.method_51448();
        // The vanilla top-left corner lands on the new position 10, 20, and m00 shows the scale of
        // 2.
        Vector2f corner = m.transformPosition(new Vector2f(336, 458));
        assertEquals(10f, corner.x, 1e-3);
        assertEquals(20f, corner.y, 1e-3);
        assertEquals(2f, m.m00(), 1e-3);
        // A screen x is mapped back by undoing offset and scale: (356 - 10) / 2 + 336 = 509.
        assertEquals(509, hotbar.adjustX(356), "a click maps back into the vanilla box");
        // Pops the matrix renderState pushed, keeping the stack balanced.
        m.popMatrix();

        HudElementState chat = HudModule.getActiveState(HudElement.CHAT);
        // setHudEnabled(true) marks the part hidden, as isHidden confirms in the next test.
        chat.setHudEnabled(true);
        assertTrue(HudModule.isActive(HudElement.CHAT));
        assertTrue(HudModule.isVisibleInEditor(HudElement.CHAT), "hidden and editor closed: vanilla is cancelled");

        // Turning the module off drops the active states, so the hooks report nothing for the
        // part.
        module.setEnabled(false);
        assertNull(HudModule.getActiveState(HudElement.CHAT));
        assertFalse(HudModule.isVisibleInEditor(HudElement.CHAT));
    }

    @Test
    void layoutIsSavedAndLoaded() {
        HudModule a = new HudModule();
        a.setEnabled(true);
        HudModule.renderState(frame(), HudElement.SCOREBOARD, 700, 200, 100, 80, false);
        HudElementState board = HudModule.getActiveState(HudElement.SCOREBOARD);
        board.setHudPos(600, 150);
        board.setHudScale(0.5f);
        board.setHudEnabled(true);
        JsonObject saved = new JsonObject();
        // Only the scoreboard was changed; its position, scale and hidden flag go into saved.
        a.writeExtra(saved);

        HudModule b = new HudModule();
        b.setEnabled(true);
        b.readExtra(saved);
        HudElementState loaded = HudModule.getActiveState(HudElement.SCOREBOARD);
        // Gives the loaded state its vanilla box again, as renderState did before the save, before
        // its position is read back.
        loaded.setBounds(700, 200, 100, 80);
        assertEquals(600, loaded.getHudX());
        assertEquals(150, loaded.getHudY());
        assertEquals(0.5f, loaded.getScale());
        assertTrue(loaded.isHidden());
        // The hotbar was not changed before saving and stays shown.
        assertFalse(HudModule.getActiveState(HudElement.HOTBAR).isHidden());
    }
}
