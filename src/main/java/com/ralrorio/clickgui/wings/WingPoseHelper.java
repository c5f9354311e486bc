package com.ralrorio.clickgui.wings;

import net.minecraft.class_10055;
import net.minecraft.class_1657;

/**
 * Time-based wing animation. Call {@link #animate} each frame for the player
 * being rendered; state is kept per-player internally and integrated over real
 * time so motion stays smooth between frames.
 */
public final class WingPoseHelper {
    private WingPoseHelper() {
    }

    public static void animate(class_1657 player, class_10055 renderState, WingModel.WingPose out) {
        WingAnimation.animate(player, renderState, out);
    }
}
