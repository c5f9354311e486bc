/*
 * Holds one ghost flag per crystal render state behind GhostCrystal. The flag is false until
 * crescent$setGhost writes it and then keeps the last value written.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.duck.GhostCrystal;

import net.minecraft.class_10014;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Carries the ghost flag from the crystal renderer's state update to its submit. */
@Mixin(class_10014.class)
public abstract class EndCrystalEntityRenderStateMixin implements GhostCrystal {

    @Unique private boolean crescent$ghost;

    @Override public boolean crescent$isGhost() { return this.crescent$ghost; }

    @Override public void crescent$setGhost(boolean ghost) { this.crescent$ghost = ghost; }
}
