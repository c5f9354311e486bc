package com.ralrorio.clickgui.hats;

import com.ralrorio.clickgui.bridge.Wallet;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Registers the client tick hooks of the hat system: the hat sync and the
 * wallet tick.
 */
public final class HatsInit implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register((ClientTickEvents.EndTick) tick -> HatSync.onClientTick(tick));
        ClientTickEvents.END_CLIENT_TICK.register((ClientTickEvents.EndTick) tick -> Wallet.tick());
    }
}
