package com.ralrorio.clickgui.model;

/** The click GUI's module categories: the core's, matched by name. */
public enum ModuleCategory {
    PLAYER,
    COMBAT,
    RENDER,
    HUD,
    MISC;

    public String getDisplayName() {
        return com.ralrorio.core.module.ModuleCategory.valueOf(name()).getDisplayName();
    }
}
