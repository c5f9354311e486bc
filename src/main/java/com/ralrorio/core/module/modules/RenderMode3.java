package com.ralrorio.core.module.modules;

/** Crystal looks the crystal renderer switches on (core.render.ModeSwitchMap). */
public enum RenderMode3 {
    WIREFRAME,
    END_PORTAL,
    END_GATEWAY
}
