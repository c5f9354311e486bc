/*
 * Gives each player render state its own hat item state and over-helmet flag, which other code
 * reaches only through the HatRenderStateAccess getters and setter.
 */
package com.ralrorio.clickgui.mixin.hats;

import com.ralrorio.clickgui.hats.HatRenderStateAccess;

import net.minecraft.class_10055;
import net.minecraft.class_10444;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Adds the hat item state and the over-helmet flag to player render states.
 */
@Mixin(class_10055.class)
public abstract class PlayerEntityRenderStateHatMixin implements HatRenderStateAccess {

    /**
     * Created once per render state and changed in place by callers; the getter hands out this
     * same instance every time, so it is never replaced.
     */
    @Unique
    private final class_10444 crescent$hat = new class_10444();

    /**
     * Starts false and changes only through crescent$setHatOverHelmet.
     */
    @Unique
    private boolean crescent$overHelmet;

    @Override
    public class_10444 crescent$hatState() {
        return this.crescent$hat;
    }

    @Override
    public boolean crescent$hatOverHelmet() {
        return this.crescent$overHelmet;
    }

    @Override
    public void crescent$setHatOverHelmet(boolean overHelmet) {
        this.crescent$overHelmet = overHelmet;
    }
}
