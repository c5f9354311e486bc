/*
 * On client start-up, loads the staff file first and then registers the cape.
 */
package com.ralrorio.bootstrap;

import net.fabricmc.api.ClientModInitializer;

public final class StaffFeatures implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        StaffRoles.loadStaffFile();
        CrescentCape.registerCape();
    }
}
