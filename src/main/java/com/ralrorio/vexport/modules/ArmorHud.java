/*
 * Joins one entry for each of four equipment slots, in array order: the stack's method_7964 text
 * and the durability left as a rounded percentage.
 */
package com.ralrorio.vexport.modules;

import com.ralrorio.vexport.hud.AbstractTextHud;

import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1799;

/** Durability left on each worn armour piece, in percent. */
public final class ArmorHud extends AbstractTextHud {
    private static final class_1304[] SLOTS = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172,
            class_1304.field_6166};

    public ArmorHud() {
        super("Armor", "Shows the durability of your armour", "armor", 4, 252);
    }

    @Override
    protected String refreshBounds() {
        StringBuilder sb = new StringBuilder();
        for (class_1304 slot : SLOTS) {
            class_1799 stack = mc.field_1724.method_6118(slot);
            // Empty stacks, stacks that fail method_7963 and stacks whose method_7936 is zero or
            // less are skipped; that last check also keeps the division below from dividing by
            // zero.
            if (stack.method_7960() || !stack.method_7963() || stack.method_7936() <= 0) continue;
            int remaining = Math.max(0, stack.method_7936() - stack.method_7919());
            if (sb.length() > 0) sb.append("  ");
            // Example: method_7936 = 363 and method_7919 = 100 leave 263, and 100 × 263 / 363 =
            // 72.45 is shown as 72%.
            sb.append(stack.method_7964().getString()).append(' ').append(Math.round(100f * remaining / stack.method_7936())).append('%');
        }
        // If no slot qualifies, the result is null rather than an empty line.
        return sb.length() == 0 ? null : sb.toString();
    }

    @Override
    protected List<String> defaultLines() {
        return List.of("Armor 100%");
    }
}
