/*
 * Gives each player render state its own wing pose object and wing id, which other code reads and
 * writes through WingRenderStateAccess.
 */
package com.ralrorio.clickgui.mixin.wings;

import com.ralrorio.clickgui.wings.WingModel;
import com.ralrorio.clickgui.wings.WingRenderStateAccess;

import net.minecraft.class_10055;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Adds the wing pose and the wing id to player render states.
 */
@Mixin(class_10055.class)
public abstract class PlayerEntityRenderStateWingMixin implements WingRenderStateAccess {

    /**
     * Allocated once per render state and changed in place; the getter always returns this same
     * instance.
     */
    @Unique
    private final WingModel.WingPose crescent$pose = new WingModel.WingPose();

    @Unique
    private String crescent$wingId = "";

    @Override
    public WingModel.WingPose crescent$wingPose() {
        return this.crescent$pose;
    }

    @Override
    public String crescent$wing() {
        return this.crescent$wingId;
    }

    @Override
    public void crescent$setWing(String id) {
        // Null is stored as the empty string, so crescent$wing never returns null and callers can
        // test isEmpty directly.
        this.crescent$wingId = id == null ? "" : id;
    }
}
