/*
 * Builds one HUD line from the title of the objective that the world's scoreboard holds in the
 * class_8646.field_45158 slot.
 */
package com.ralrorio.vexport.hud;

import java.util.List;

import net.minecraft.class_266;
import net.minecraft.class_8646;

/** The title of the scoreboard objective shown in the sidebar. */
public final class ScoreboardHud extends AbstractTextHud {

    public ScoreboardHud() {
        super("Scoreboard", "Shows the sidebar objective", "scoreboard", 4, 240);
    }

    @Override
    protected String refreshBounds() {
        // With no world loaded, or no objective in that slot, this returns null instead of any
        // text.
        class_266 objective = mc.field_1687 == null ? null
                : mc.field_1687.method_8428().method_1189(class_8646.field_45158);
        return objective == null ? null : objective.method_1114().getString();
    }

    @Override
    protected List<String> defaultLines() {
        return List.of("Scoreboard");
    }
}
