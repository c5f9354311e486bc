/*
 * Adds two flags to class_10039 render states and exposes them through ItemPhysicsState, so code
 * holding such a state can cast it to that interface to set or read them.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.duck.ItemPhysicsState;

import net.minecraft.class_10039;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Stores ground/water flags on the item entity render state.
 */
@Mixin(class_10039.class)
public abstract class ItemEntityRenderStateMixin implements ItemPhysicsState {

    @Unique
    private boolean crescentVex$ground;
    @Unique
    private boolean crescentVex$water;

    @Override
    public boolean crescentVex$onGround() {
        return this.crescentVex$ground;
    }

    @Override
    public boolean crescentVex$inWater() {
        return this.crescentVex$water;
    }

    /**
     * Both flags are always written together; until the first call, each reads false, Java's
     * default for fields.
     */
    @Override
    public void crescentVex$set(final boolean groundIn, final boolean waterIn) {
        this.crescentVex$ground = groundIn;
        this.crescentVex$water = waterIn;
    }
}
