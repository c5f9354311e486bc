/*
 * Client entry point that runs the one-time booster setup when the client initializes.
 */
package com.ralrorio.boosters;

import net.fabricmc.api.ClientModInitializer;

public final class Crescent221Features implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        BoosterBootstrap.initOnce();
    }
}
