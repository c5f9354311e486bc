package com.ralrorio.core.module.modules;

/** Crystal looks the crystal renderer switches on (core.render.ModeSwitchMap). */
public enum CrystalLook {
    WIREFRAME,
    END_PORTAL,
    END_GATEWAY
}
