/*
 * Fabric client entry point whose only work is calling Flags.init when the client initializes.
 */
package com.ralrorio.r222;

import net.fabricmc.api.ClientModInitializer;

public final class Crescent222Features implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        Flags.init();
    }
}
