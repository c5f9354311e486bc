package com.ralrorio.core.module.modules;

/** The vanilla HUD parts HudModule can move, scale and hide, with the size of their default box. */
public enum HudElement {
    AIR(81, 10),
    ARMOR(81, 10),
    BOSSBAR(182, 19),
    CHAT(320, 90),
    EFFECTS(25, 26),
    EXPERIENCE(182, 5),
    HEALTH(81, 10),
    HOTBAR(182, 22),
    HUNGER(81, 10),
    MOUNT(81, 10),
    SCOREBOARD(100, 80),
    SURVIVAL(182, 40);

    public final int defaultWidth;
    public final int defaultHeight;

    HudElement(int defaultWidth, int defaultHeight) {
        this.defaultWidth = defaultWidth;
        this.defaultHeight = defaultHeight;
    }
}
