package com.ralrorio.core.render;

import com.ralrorio.core.module.modules.BodyPart;
import com.ralrorio.core.module.modules.RenderMode3;

class ModeSwitchMap {
    static final int[] renderModeOrdinals;
    static final int[] glowLayerOrdinals = new int[BodyPart.values().length];
    ModeSwitchMap() {
    }
    static {
        try {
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
        renderModeOrdinals = new int[RenderMode3.values().length];
        try {
            ModeSwitchMap.renderModeOrdinals[RenderMode3.WIREFRAME.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ModeSwitchMap.renderModeOrdinals[RenderMode3.END_PORTAL.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            ModeSwitchMap.renderModeOrdinals[RenderMode3.END_GATEWAY.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
    }
}
