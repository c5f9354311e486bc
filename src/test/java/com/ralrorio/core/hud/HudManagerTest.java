/*
 * Loads item highlights from a JSON config, skipping an entry with an unknown style, and looks
 * them up by a stack's registered item id. It checks that a write followed by a read gives back
 * the same highlight. It also checks the draw commands the renderer emits for a slot.
 */
package com.ralrorio.core.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import host.Drawn;
import java.util.List;
import net.minecraft.class_11246;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

/** Item highlights load from the module's config, are found per slot stack and drawn on the slot. */
class HudManagerTest {
    @Test
    void highlightIsFoundForItsItemAndDrawn() {
        class_1792 diamond = new class_1792();
        class_1792 dirt = new class_1792();
        // Registers ids for the two bare items, so highlights keyed by minecraft:diamond and
        // minecraft:dirt can find them.
        class_7923.field_41178.ids.put(diamond, class_2960.method_60656("diamond"));
        class_7923.field_41178.ids.put(dirt, class_2960.method_60656("dirt"));
        // dirt's style Nope matches no style, so only the diamond entry is kept.
        HudManager.read(JsonParser.parseString(
                "{\"highlights\":{\"minecraft:diamond\":{\"style\":\"Border\",\"rgb\":255,\"pulse\":0},"
                        + "\"minecraft:dirt\":{\"style\":\"Nope\"}}}").getAsJsonObject());
        assertEquals(1, HudManager.getHighlights().size(), "the bad entry is skipped");

        ItemHighlights.Highlight h = HudManager.getHighlight(new class_1799(diamond));
        assertEquals(new ItemHighlights.Highlight(Guard.Border, 255, 0), h);
        assertNull(HudManager.getHighlight(new class_1799(dirt)));

        JsonObject saved = new JsonObject();
        // Writing into an empty object and reading it back must give an equal highlight.
        HudManager.write(saved);
        HudManager.read(saved);
        assertEquals(h, HudManager.getHighlight(new class_1799(diamond)));

        // Drains earlier draw commands.
        Drawn.take();
        ItemHighlightRenderer.render(new class_332(854, 480, new class_11246()), 10, 20, h);
        List<String> drawn = Drawn.take();
        // The fill covers the 16 by 16 slot from 10,20 to 26,36; alpha 0x33 is 51, which is 51.2
        // rounded, and rgb 255 gives 0000ff.
        assertEquals("fill 10,20 26,36 color 330000ff", drawn.get(0), "steady fill at alpha round(64 * 0.8)");
        // The fill is the first of five commands.
        assertEquals(5, drawn.size(), drawn.toString());
    }
}
