/*
 * Renders the food row for a player with saturation 5 on an 854 by 480 frame and reads the fills
 * Drawn records: none while the module is off, three once it is on.
 */
package com.ralrorio.core.module.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Drawn;
import java.util.List;
import net.minecraft.class_11246;
import net.minecraft.class_332;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;

/** Food row, as InGameHudMixin calls it after vanilla's food icons: saturation fills, two points an icon. */
class HudFoodRendererTest {
    @Test
    void saturationFillsIconsFromTheRight() {
        HudFoodRenderer module = new HudFoodRenderer();
        class_746 player = new class_746();
        player.method_7344().saturationLevel = 5f;
        class_332 ctx = new class_332(854, 480, new class_11246());
        // Empties Drawn first so only this render's fills are counted.
        Drawn.take();

        HudFoodRenderer.render(ctx, player, 437, 441);
        assertTrue(Drawn.take().isEmpty(), "off: nothing drawn");

        module.setEnabled(true);
        HudFoodRenderer.render(ctx, player, 437, 441);
        // At two points an icon, saturation 5 gives two full icons and one part-filled: the first
        // fill spans x 509 to 518 and y 441 to 450, the third ends at 502 and is only 5 wide.
        List<String> drawn = Drawn.take();
        assertEquals(3, drawn.size(), drawn.toString());
        assertTrue(drawn.get(0).startsWith("fill 509,441 518,450"), drawn.get(0));
        assertTrue(drawn.get(2).startsWith("fill 497,441 502,450"), drawn.get(2));
    }
}
