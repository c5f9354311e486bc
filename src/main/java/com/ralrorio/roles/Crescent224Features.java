/*
 * Fabric client entry point that only delegates setup to ClientBootstrap.init.
 */
package com.ralrorio.roles;

import net.fabricmc.api.ClientModInitializer;

public final class Crescent224Features implements ClientModInitializer
{
    @Override
    public void onInitializeClient()
    {
        ClientBootstrap.init();
    }
}
