/*
 * Builds, once at class load, a table that maps each listed ModuleMode constant's ordinal to a
 * case number from 1 to 4. Any constant not listed keeps 0.
 */
package com.ralrorio.core.render;

// Switch lookup table from ModuleMode ordinals to case indices.
class ModuleModeOrdinals {
    /**
     * Sized to the constant count, so every ordinal indexes inside the array.
     */
    static final int[] ordinalMap = new int[com.ralrorio.core.module.modules.ModuleMode.values().length];

    static {
        // Each assignment has its own try, so a constant absent at run time leaves only its own
        // slot at 0.
        try {
            ordinalMap[com.ralrorio.core.module.modules.ModuleMode.Default.ordinal()] = 1;
        }
        catch (java.lang.NoSuchFieldError e) {
        }

        try {
            ordinalMap[com.ralrorio.core.module.modules.ModuleMode.Glow.ordinal()] = 2;
        }
        catch (java.lang.NoSuchFieldError e) {
        }

        try {
            ordinalMap[com.ralrorio.core.module.modules.ModuleMode.Gradient.ordinal()] = 3;
        }
        catch (java.lang.NoSuchFieldError e) {
        }

        try {
            ordinalMap[com.ralrorio.core.module.modules.ModuleMode.Pulse.ordinal()] = 4;
        }
        catch (java.lang.NoSuchFieldError e) {
        }
    }
}
