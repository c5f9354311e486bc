/*
 * Registers the staff cape once at startup, then calls StaffSyncLoop.maybeRefresh without force
 * every 20th client tick.
 */
package com.ralrorio.roles;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public final class ClientBootstrap
{
    private static int tickCounter = 0;

    private ClientBootstrap() { }

    public static void init()
    {
        DiscordStaffCape.register();

        // poll the staff sync roughly once per second
        ClientTickEvents.END_CLIENT_TICK.register((ClientTickEvents.EndTick) client ->
        {
            // At the standard 20 ticks per second this is about once a second; the interval check
            // inside maybeRefresh still limits actual syncs.
            if (++tickCounter % 20 != 0)
                return;

            StaffSyncLoop.maybeRefresh(false);
        });
    }
}
