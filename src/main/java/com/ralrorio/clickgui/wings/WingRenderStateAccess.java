package com.ralrorio.clickgui.wings;

/**
 * Lets the player render state carry the equipped wing cosmetic and its
 * current pose.
 */
public interface WingRenderStateAccess {
    WingModel.WingPose crescent$wingPose();

    String crescent$wing();

    void crescent$setWing(String wing);
}
