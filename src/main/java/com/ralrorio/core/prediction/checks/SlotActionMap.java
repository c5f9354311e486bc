/*
 * Builds a lookup from three class_1713 constants to case numbers 1 to 3, leaving 0 for every
 * other constant.
 */
package com.ralrorio.core.prediction.checks;

import net.minecraft.class_1713;

class SlotActionMap {
    static final int[] slotOrdinals;

    static {
        slotOrdinals = new int[class_1713.values().length];
        // Each entry is guarded separately, so a constant missing at runtime leaves only its own
        // entry at 0 instead of failing class loading.
        try {
            slotOrdinals[class_1713.field_7791.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            slotOrdinals[class_1713.field_7794.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            slotOrdinals[class_1713.field_7790.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
