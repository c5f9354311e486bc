package com.ralrorio.core.optimize;

import com.ralrorio.core.duck.KeptCrystal;
import com.ralrorio.core.module.modules.OptimizersModule;

import net.minecraft.class_1297;
import net.minecraft.class_1511;

/** The crystal optimizer: a crystal the player hits goes at once, or is kept visible until the server removes it. */
public final class EntityHelper {
    private EntityHelper() {
    }

    public static void onAttacked(class_1297 target) {
        OptimizersModule module = OptimizersModule.get();
        if (!(target instanceof class_1511) || module == null || !module.isEnabled() || !module.crystals()) {
            return;
        }
        if (module.keepVisible()) {
            ((KeptCrystal) target).crescent$keep(target.method_73183().method_8510());
        } else {
            target.method_5650(class_1297.class_5529.field_26998);
        }
    }

    // The keep flag lives on each crystal, so switching off leaves nothing to reset
    public static void reset() {
    }
}
