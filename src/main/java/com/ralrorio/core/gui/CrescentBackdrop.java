package com.ralrorio.core.gui;

import com.ralrorio.core.gui.imgui.ImScreen;

import net.minecraft.class_332;

/** The client's menu backdrop outside a world, for screens drawn without ImGui (ScreenBackgroundMixin). */
public final class CrescentBackdrop {
    private CrescentBackdrop() {
    }

    /** The same backdrop the ImGui screens draw behind themselves. */
    public static void render(class_332 context, int width, int height) {
        ImScreen.panorama(context, width, height);
    }
}
