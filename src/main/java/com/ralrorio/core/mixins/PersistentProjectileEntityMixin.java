/*
 * Hooks two hit callbacks of class_1665 so that client-side projectiles tracked by
 * ProjectileOptimizer are handed back to it. Both hooks act only when the world is a class_638 and
 * the entity's method_5628 id is tracked. An entity hit releases and untracks the id and cancels
 * the vanilla handling. A block hit lets vanilla run first, then either replays the stored spawn
 * packet at the current position and stops tracking, or just records the position.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.optimize.ProjectileOptimizer;

import net.minecraft.class_1299;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2604;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1665.class)
public abstract class PersistentProjectileEntityMixin extends class_1676
{
    /**
     * Exists only because the mixin extends class_1676; it is never called.
     */
    protected PersistentProjectileEntityMixin(class_1299<? extends class_1676> type, class_1937 world)
    {
        super(type, world);
    }

    @Inject(method = "method_7454", at = @At("HEAD"), cancellable = true)
    private void crescent$clientArrowHitEntity(class_3966 hit, CallbackInfo ci)
    {
        if (!(this.method_73183() instanceof class_638)) return;
        if (!ProjectileOptimizer.isTracked(this.method_5628())) return;

        // release runs before untrack, so it sees the id while the id is still tracked.
        ProjectileOptimizer.release(this.method_5628());
        ProjectileOptimizer.untrack(this.method_5628());
        ci.cancel();
    }

    /**
     * Injected at RETURN, so vanilla's block-hit handling has already run.
     */
    @Inject(method = "method_24920", at = @At("RETURN"))
    private void crescent$clientArrowHitBlock(class_3965 hit, CallbackInfo ci)
    {
        if (!(this.method_73183() instanceof class_638 world)) return;
        if (!ProjectileOptimizer.isTracked(this.method_5628())) return;

        // Read after that handling, the position reflects any change it made to the entity's
        // coordinates.
        class_243 pos = new class_243(this.method_23317(), this.method_23318(), this.method_23321());
        class_2604 packet = ProjectileOptimizer.getSpawnPacket(this.method_5628());

        if (packet != null)
        {
            // class_243.field_1353 is passed as the last argument in place of any velocity.
            ProjectileOptimizer.onSpawnPacket(world, packet, pos, class_243.field_1353);
            ProjectileOptimizer.untrack(this.method_5628());
        }
        else
        {
            // Without a stored packet the id stays tracked, so a later block hit can still replay
            // once a packet exists.
            ProjectileOptimizer.setPosition(this.method_5628(), pos);
        }
    }
}
