package com.ralrorio.core.gui;

import com.ralrorio.clickgui.render.ModuleIcons;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/** Draws the client's named icons on a vanilla draw context. */
public final class GuiLabels {
    private GuiLabels() {
    }

    /** The icon named {@code icon} (ModuleIcons' names), {@code size} pixels square, tinted {@code argb}. */
    public static void drawIcon(class_332 ctx, String icon, int x, int y, int size, int argb) {
        class_310 client = class_310.method_1551();
        class_2960 id = ModuleIcons.iconFor(icon);
        class_2960 texture = ModuleIcons.loadIcon(client, id);
        int[] dims = ModuleIcons.getIconSize(client, id);
        ctx.method_25293(class_10799.field_56883, texture, x, y, 0.0F, 0.0F, size, size, dims[0], dims[1], dims[0], dims[1], argb);
    }
}
