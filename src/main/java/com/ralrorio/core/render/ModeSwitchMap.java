/*
 * Builds two lookup tables, indexed by enum ordinal, that turn BodyPart and CrystalLook constants
 * into the case numbers 1 to 3, so a switch over either enum can branch on a plain int. Each table
 * is as long as its enum, so any constant not assigned below maps to 0.
 */
package com.ralrorio.core.render;

import com.ralrorio.core.module.modules.BodyPart;
import com.ralrorio.core.module.modules.CrystalLook;

class ModeSwitchMap {
    static final int[] crystalLookOrdinals;
    static final int[] glowLayerOrdinals = new int[BodyPart.values().length];
    ModeSwitchMap() {
    }
    static {
        try {
            // Each store has its own try, so if a named constant is absent at run time, only its
            // NoSuchFieldError is swallowed and its slot stays 0 while the other slots are still
            // filled.
            ModeSwitchMap.glowLayerOrdinals[BodyPart.OUTER.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ModeSwitchMap.glowLayerOrdinals[BodyPart.INNER.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ModeSwitchMap.glowLayerOrdinals[BodyPart.CORE.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        crystalLookOrdinals = new int[CrystalLook.values().length];
        try {
            ModeSwitchMap.crystalLookOrdinals[CrystalLook.WIREFRAME.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ModeSwitchMap.crystalLookOrdinals[CrystalLook.END_PORTAL.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ModeSwitchMap.crystalLookOrdinals[CrystalLook.END_GATEWAY.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
    }
}
