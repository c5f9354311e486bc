/*
 * Sums the stack sizes in the class_1661 taken from mc.field_1724, checking a few class_1802 items
 * every 250 ms. class_1802.field_8436 is always counted. Because && binds tighter than ||,
 * field_8574 and field_8150 are counted only while countTotems is off.
 */
package com.ralrorio.vexport.hud;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.crypto.StringDecoder;

import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

/** Counts how many of the matching item types are in the inventory. */
public final class ItemCountHud extends AbstractTextHud {

    private final BooleanSetting countTotems = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting hideWhenZero = new BooleanSetting(StringDecoder.decode(""), false);

    public ItemCountHud() {
        super(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), 4, 192);
        addSettings(countTotems, hideWhenZero);
    }

    @Override
    protected long getUpdateInterval() {
        return 250;
    }

    @Override
    protected String refreshBounds() {
        // There is no null check here because AbstractTextHud calls refreshBounds only when
        // mc.field_1724 is not null.
        class_1661 inventory = mc.field_1724.method_31548();
        int total = 0;
        // Checks every slot index below method_5439 and adds method_7947 for each stack that
        // matches.
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_31574(class_1802.field_8436)
                    || !countTotems.getValue() && (stack.method_31574(class_1802.field_8574)
                    || stack.method_31574(class_1802.field_8150))) {
                total += stack.method_7947();
            }
        }
        if (total == 0 && hideWhenZero.getValue()) return null;
        // A total of exactly 1 picks the first suffix and any other total picks the second.
        return total + (total == 1 ? StringDecoder.decode("") : StringDecoder.decode(""));
    }

    @Override
    protected List<String> defaultLines() {
        return List.of(StringDecoder.decode(""));
    }
}
