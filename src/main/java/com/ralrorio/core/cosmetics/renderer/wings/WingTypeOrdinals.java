/*
 * Maps WingType ordinals to switch keys: FLUTTER 1, BAT 2, ANGEL 3, and 0 for any other constant.
 */
package com.ralrorio.core.cosmetics.renderer.wings;

class WingTypeOrdinals {
    static final int[] typeMap = new int[WingType.values().length];

    static {
        // Each store is guarded separately, so an absent constant leaves only its own slot at 0.
        try {
            typeMap[WingType.FLUTTER.ordinal()] = 1;
        } catch (NoSuchFieldError error) {
        }
        try {
            typeMap[WingType.BAT.ordinal()] = 2;
        } catch (NoSuchFieldError error) {
        }
        try {
            typeMap[WingType.ANGEL.ordinal()] = 3;
        } catch (NoSuchFieldError error) {
        }
    }
}
