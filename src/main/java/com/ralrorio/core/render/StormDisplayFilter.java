package com.ralrorio.core.render;

import net.minecraft.class_243;
import net.minecraft.class_8113;

/** Hides the display entities that make up a storm the client draws itself. */
public final class StormDisplayFilter {
    private StormDisplayFilter() {
    }

    /** Whether the display entity stands inside one of the storms' cylinders. */
    public static boolean shouldHide(class_8113 display) {
        class_243 pos = display.method_73189();
        for (StormRenderer.Storm storm : StormRenderer.storms) {
            double dx = pos.field_1352 - storm.x();
            double dz = pos.field_1350 - storm.z();
            if (dx * dx + dz * dz <= storm.r() * storm.r()
                    && pos.field_1351 >= storm.y() && pos.field_1351 <= storm.y() + storm.height()) {
                return true;
            }
        }
        return false;
    }
}
