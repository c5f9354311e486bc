package com.ralrorio.clickgui.wheel;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client entrypoint that registers the still-pose GUI element renderer.
 */
public final class WheelInit implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        StillPose.registerRenderer();
    }
}
