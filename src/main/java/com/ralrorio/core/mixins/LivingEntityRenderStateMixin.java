/*
 * Adds extra per-entity fields to the living entity render state and exposes them through
 * BlockingState: blocking, local player, hurt, entity UUID and the death override flag. The
 * renderer writes them each time it fills a state from its entity and reads them later while
 * drawing, so the values are only as fresh as the last fill. A new state starts with every flag
 * false and the UUID null.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.duck.BlockingState;

import java.util.UUID;

import net.minecraft.class_10042;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_10042.class)
public abstract class LivingEntityRenderStateMixin implements BlockingState {
    @Unique
    private boolean divine$blocking;

    @Unique
    private boolean divine$localPlayer;

    @Unique
    private boolean divine$hurt;

    /**
     * Stays null until the renderer's update hook assigns it.
     */
    @Unique
    private UUID crescent$uuid;

    // set when this entity's death is taken over by the client
    @Unique
    private boolean crescent$deathOverridden;

    @Override
    public boolean divine$isBlocking() {
        // These accessors are plain reads and writes with no validation; callers cast the state to
        // BlockingState to reach them.
        return this.divine$blocking;
    }

    @Override
    public void divine$setBlocking(boolean blocking) {
        this.divine$blocking = blocking;
    }

    @Override
    public boolean divine$isLocalPlayer() {
        return this.divine$localPlayer;
    }

    @Override
    public void divine$setLocalPlayer(boolean localPlayer) {
        this.divine$localPlayer = localPlayer;
    }

    @Override
    public java.util.UUID crescent$getUuid() {
        return this.crescent$uuid;
    }

    @Override
    public void crescent$setUuid(java.util.UUID uuid) {
        this.crescent$uuid = uuid;
    }

    @Override
    public boolean divine$isHurt() {
        return this.divine$hurt;
    }

    @Override
    public void divine$setHurt(boolean hurt) {
        this.divine$hurt = hurt;
    }

    @Override
    public boolean crescent$isDeathOverridden() {
        return this.crescent$deathOverridden;
    }

    @Override
    public void crescent$setDeathOverridden(boolean deathOverridden) {
        this.crescent$deathOverridden = deathOverridden;
    }
}
