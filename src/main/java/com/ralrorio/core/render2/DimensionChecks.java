package com.ralrorio.core.render2;

import net.minecraft.class_1937;
import net.minecraft.class_638;

/** Which dimension a client world shows; a missing world is none of them. */
public final class DimensionChecks {
    private DimensionChecks() {
    }

    public static boolean isOverworld(class_638 world) {
        return world != null && world.method_27983() == class_1937.field_25179;
    }

    public static boolean isNether(class_638 world) {
        return world != null && world.method_27983() == class_1937.field_25180;
    }

    public static boolean isEnd(class_638 world) {
        return world != null && world.method_27983() == class_1937.field_25181;
    }
}
