/*
 * Adds one untyped field to every class_10017 and exposes it through the RagdollHolder getter and
 * setter. RagdollLevelMixin uses the setter to clear the field on each extracted state.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.vexport.duck.RagdollHolder;

import net.minecraft.class_10017;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Ragdoll holder on the entity render state. */
@Mixin(class_10017.class)
public abstract class RagdollStateMixin implements RagdollHolder {
    /**
     * Typed as Object and null until set, so readers must cast whatever they get back.
     */
    @Unique
    private Object crescentVex$ragdoll;

    @Override
    public Object crescentVex$getRagdoll() {
        return crescentVex$ragdoll;
    }

    @Override
    public void crescentVex$setRagdoll(Object rd) {
        crescentVex$ragdoll = rd;
    }
}
