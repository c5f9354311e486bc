package com.ralrorio.fxport.mixin;

import com.ralrorio.fxport.duck.HurtHolder;

import net.minecraft.class_10042;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Stores the hurt progress on the living entity render state; defaults to 1. */
@Mixin(class_10042.class)
public abstract class LivingStateMixin implements HurtHolder {

    @Unique
    private float crescentFx$hurt = 1.0F;

    @Override
    public float crescentFx$hurtProgress() {
        return this.crescentFx$hurt;
    }

    @Override
    public void crescentFx$setHurtProgress(float progress) {
        this.crescentFx$hurt = progress;
    }
}
