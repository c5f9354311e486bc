/*
 * Builds one line, "Light " followed by the world's method_22339 value at the block position of
 * mc.field_1724.
 */
package com.ralrorio.vexport.modules;

import com.ralrorio.vexport.hud.AbstractTextHud;

import java.util.List;

/** The light level of the block the player stands in. */
public final class LightHud extends AbstractTextHud {

    public LightHud() {
        super("Light", "Shows the light level where you stand", "light", 4, 204);
    }

    @Override
    protected String refreshBounds() {
        // With no world loaded, this gives null instead of a line.
        return mc.field_1687 == null ? null : "Light " + mc.field_1687.method_22339(mc.field_1724.method_24515());
    }

    @Override
    protected List<String> defaultLines() {
        return List.of("Light 15");
    }
}
