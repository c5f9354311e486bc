/*
 * Holds one shared instance of each GUI service, created when the class first initialises and read
 * as static fields by code such as ClickGuiScreens.
 */
package com.ralrorio.clickgui.model;

import com.ralrorio.clickgui.bridge.ModuleGuiBridge;
import com.ralrorio.clickgui.bridge.RealConfigs;
import com.ralrorio.clickgui.bridge.RealCosmetics;
import com.ralrorio.clickgui.bridge.RealSocial;

public final class Services {
    private Services() {}

    public static final ModuleRegistry modules = new ModuleGuiBridge();

    public static final CosmeticStore cosmetics = new RealCosmetics();

    public static final ConfigStore configs = new RealConfigs();

    /**
     * Implemented by a method reference, so each accentColor call reads
     * ModuleGuiBridge.getThemeColor afresh.
     */
    public static final AccentPalette palette = ModuleGuiBridge::getThemeColor;

    public static final RealSocial social = new RealSocial();
}
