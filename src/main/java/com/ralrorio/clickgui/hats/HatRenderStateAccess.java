package com.ralrorio.clickgui.hats;

import net.minecraft.class_10444;

/**
 * Implemented on player render states so the hat layer can read the hat's
 * {@link class_10444} item render state and whether the hat sits over a helmet.
 */
public interface HatRenderStateAccess {
    class_10444 crescent$hatState();

    boolean crescent$hatOverHelmet();

    void crescent$setHatOverHelmet(boolean overHelmet);
}
