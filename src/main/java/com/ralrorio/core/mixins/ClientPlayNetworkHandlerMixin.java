/*
 * Hooks the packet handlers of class_634 so that incoming server packets first pass through the
 * client's modules, optimizers and predictors, which may observe them, cancel them or change what
 * they do. Most hooks return early unless class_310.method_1551().method_18854() is true. When a
 * hook is cancellable, it drops the vanilla handling as soon as any helper it asks says so.
 * Several handlers are hooked more than once (method_11146, method_11148, method_11109,
 * method_11157, method_11136, method_11100), so each injection runs on its own and any one of them
 * can cancel. Three unique fields carry state between hooks: a flag that links the explosion-sound
 * rewrite to the next particle call, and a flag plus a snapshot array that link the HEAD, mid and
 * TAIL hooks of method_11157.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.cosmetics.renderer.KillEffects;
import com.ralrorio.core.cosmetics.renderer.HitEffectRenderer;
import com.ralrorio.core.cosmetics.renderer.MaceEffectRenderer;
import com.ralrorio.core.render3.HighlightTracker;
import com.ralrorio.core.util.HitCounter;
import com.ralrorio.core.module.modules.NoUseDelay;
import com.ralrorio.core.module.modules.RenderTweaks;
import com.ralrorio.core.module.modules.AutoSprintModule;
import com.ralrorio.core.module.modules.PlayerSounds;
import com.ralrorio.core.module.modules.TotemSwapModule;
import com.ralrorio.core.module.modules.KillSay;
import com.ralrorio.core.module.modules.CombatSounds;
import com.ralrorio.vexport.hud.TpsHud2;
import com.ralrorio.core.optimize.BlastTracker;
import com.ralrorio.core.optimize.SoundPacketFilter;
import com.ralrorio.core.optimize.ProjectileOptimizer;
import com.ralrorio.core.optimize.BlastGuard;
import com.ralrorio.core.optimize.InteractionGuard;
import com.ralrorio.core.optimize.OptimizerHooks;
import com.ralrorio.core.prediction.checks.PredictionReporter;
import com.ralrorio.core.prediction.checks.AttackStats;
import com.ralrorio.core.prediction.checks.PredictionCheck;
import com.ralrorio.core.prediction.PearlHoldManager;
import com.ralrorio.core.prediction.ExplosionPredictor;
import com.ralrorio.core.prediction.ClickSession;
import com.ralrorio.core.prediction.HitPredictor;
import com.ralrorio.core.prediction.PredictionStub;
import com.ralrorio.core.prediction.InteractionPredictor;
import com.ralrorio.core.prediction.EntityStatusFilter;
import com.ralrorio.core.shield.RenderFlags;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_2604;
import net.minecraft.class_2626;
import net.minecraft.class_2637;
import net.minecraft.class_2649;
import net.minecraft.class_2653;
import net.minecraft.class_2656;
import net.minecraft.class_2663;
import net.minecraft.class_2668;
import net.minecraft.class_2673;
import net.minecraft.class_2708;
import net.minecraft.class_2735;
import net.minecraft.class_2739;
import net.minecraft.class_2743;
import net.minecraft.class_2761;
import net.minecraft.class_2765;
import net.minecraft.class_2767;
import net.minecraft.class_2923;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_702;
import net.minecraft.class_7439;
import net.minecraft.class_746;
import net.minecraft.class_8143;
import net.minecraft.class_9835;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(class_634.class)
public abstract class ClientPlayNetworkHandlerMixin {
    /**
     * Runs just before the first comp_2199 call on the packet, and there is no method_18854 guard.
     * Cancelling here skips the rest of the vanilla handling, so the local cooldown stays as it is
     * whenever ProjectileOptimizer.keepsCooldown accepts the packet's comp_3082 value.
     */
    @Inject(method = {"method_11087"}, at = {@At(value = "INVOKE", target = "Lnet/minecraft/class_2656;comp_2199()I", ordinal = 0)}, cancellable = true)
    private void crescent$keepLocalCooldown(class_2656 packet, CallbackInfo ci) {
        if (ProjectileOptimizer.keepsCooldown(packet.comp_3082())) {
            ci.cancel();
        }
    }

    // Forward the server's ping result
    @Inject(method = {"method_12666"}, at = {@At("HEAD")})
    private void crescent$onPingResult(class_2923 packet, CallbackInfo ci) {
        AutoSprintModule.onPingResult(packet.comp_2201());
    }

    /**
     * Every slot-set packet clears PredictionReporter's tracking. The hook never cancels, so
     * vanilla still applies the slot.
     */
    @Inject(method = {"method_11135(Lnet/minecraft/class_2735;)V"}, at = {@At("HEAD")})
    private void crescent$serverSetSlot(class_2735 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        PredictionReporter.resetTracking();
    }

    @Inject(method = {"method_11085"}, at = {@At("HEAD")})
    private void crescent$projectileHitPlayer(class_2668 packet, CallbackInfo ci) {
        final class_310 mc = class_310.method_1551();
        if (!mc.method_18854()) {
            return;
        }

        // Only the field_25651 value of the packet counts as a projectile hit on the player; any
        // other value passes through untouched.
        if (packet.method_11491() == class_2668.field_25651) {
            CombatSounds.onProjectileHitPlayer();
        }
    }

    @Inject(method = {"method_11146"}, at = {@At("HEAD")})
    private void crescent$projectileHit(class_2767 packet, CallbackInfo ci) {
        final class_310 mc = class_310.method_1551();
        if (!mc.method_18854()) {
            return;
        }

        // One sound holder feeds three checks: the shield-break notice without a position, and the
        // positional shield-break and mace-smash triggers. Each check resolves the id again on its
        // own. crescent$consumableSound is a separate HEAD hook on this same method.
        class_6880<class_3414> sound = packet.method_11894();
        crescent$onSound(sound);
        crescent$shieldBreakAt(sound, packet.method_11890(), packet.method_11889(), packet.method_11893());
        crescent$maceSmashAt(sound, packet.method_11890(), packet.method_11889(), packet.method_11893());
    }

    // Shields: report the break sound at its position
    private static void crescent$shieldBreakAt(class_6880<class_3414> sound, double x, double y, double z) {
        if (sound == null) {
            return;
        }

        if (!class_310.method_1551().method_18854()) {
            return;
        }

        try {
            final String id = sound.comp_349().comp_3319().method_12832();
            if ("item.shield.break".equals(id)) {
                RenderFlags.onShieldBreakAt(x, y, z);
            }
        } catch (final Exception ignored) {
        }
    }

    /**
     * Every event reaches kill effects, the mace target, the hit effect and totem swap before
     * anything can cancel. These listeners therefore see the event even when HitPredictor later
     * suppresses the vanilla handling.
     */
    @Inject(method = {"method_49034"}, at = {@At("HEAD")}, cancellable = true)
    private void crescent$damageBlame(class_8143 event, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        KillEffects.onDamage(event.comp_1267(), event.comp_1269());
        MaceEffectRenderer.setTarget(event.comp_1267(), event.comp_1269());
        HitEffectRenderer.playHitEffect(event);

        TotemSwapModule.onDamage(event.comp_1267(), event.comp_1269());

        // Another entity damaged the local player
        final class_310 mc = class_310.method_1551();
        // Needs the event's comp_1267 (the target) to equal the local player's method_5628 id and
        // comp_1269 (the attacker) to differ from it. An event where both ids are the local
        // player's does not play the hurt sound.
        if (mc.field_1724 != null
                && event.comp_1267() == mc.field_1724.method_5628()
                && event.comp_1269() != mc.field_1724.method_5628()) {
            CombatSounds.onPlayerHurt();
        }

        // Cancels only after all the listeners above have run, and only when HitPredictor reports
        // a pending hit for this event.
        if (HitPredictor.hasPendingHit(event)) {
            ci.cancel();
        }
    }

    // -------- Mace: Turn the world-smash sounds into the effect at their position --------
    private static void crescent$maceSmashAt(class_6880<class_3414> sound, double x, double y, double z) {
        if (sound == null) {
            return;
        }

        if (!class_310.method_1551().method_18854()) {
            return;
        }

        try {
            final String id = sound.comp_349().comp_3319().method_12832();

            // Three paths trigger the effect, and only smash_ground_heavy sets heavy. For example,
            // smash_air triggers with heavy false, and any other path returns before
            // MaceEffectRenderer is called.
            final boolean heavy = "item.mace.smash_ground_heavy".equals(id);
            if (!heavy && !"item.mace.smash_ground".equals(id) && !"item.mace.smash_air".equals(id)) {
                return;
            }

            MaceEffectRenderer.trigger(new class_243(x, y, z), heavy);
        } catch (final Exception ignored) {
        }
    }

    @Inject(method = {"method_11125"}, at = {@At("HEAD")})
    private void crescent$projectileHitFromEntity(class_2765 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        crescent$onSound(packet.method_11882());
    }

    /**
     * Has no method_18854 check of its own; both callers check before calling. A failing lookup or
     * a null id simply ends the call.
     */
    private static void crescent$onSound(class_6880<class_3414> sound) {
        if (sound == null) {
            return;
        }

        final class_2960 id;
        try {
            id = sound.comp_349().comp_3319();
        } catch (final Exception ignored) {
            return;
        }

        if (id == null) {
            return;
        }

        final String path = id.method_12832();
        if (path.equals("item.shield.break")) {
            CombatSounds.onShieldBreak();
        }
    }

    /**
     * There is no method_18854 guard here. While NoUseDelay exists and is enabled, every packet of
     * this type is dropped outright; otherwise its world time feeds the TPS HUD.
     */
    @Inject(method = {"method_11079"}, at = {@At("HEAD")}, cancellable = true)
    private void crescent$holdTime(class_2761 packet, CallbackInfo ci) {
        final NoUseDelay module = NoUseDelay.get();

        if (module != null && module.isEnabled()) {
            ci.cancel();
            return;
        }
        TpsHud2.recordGameTime(packet.method_11871());
    }

    /**
     * Shadowed world used to resolve entity ids from status packets and to pass to
     * InteractionGuard. Handlers that read it return early while it is null.
     */
    @Shadow
    private class_638 field_3699;

    @Inject(method = {"method_11148"}, at = {@At("HEAD")}, cancellable = true)
    private void divine$onEntityStatus(class_2663 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        if (field_3699 == null) {
            return;
        }

        final byte status = packet.method_11470();

        // Status 35 goes first through EntityStatusFilter, which may drop the whole packet before
        // the hit counter or the highlight tracker see it. Statuses 3 and 30 are only observed and
        // never cancelled.
        if (status == 35) {
            if (EntityStatusFilter.shouldCancelPop(packet.method_11469(field_3699))) {
                ci.cancel();
                return;
            }

            if (packet.method_11469(field_3699) instanceof final class_1657 p) {
                HitCounter.increment(p.method_5667());
                HighlightTracker.tryTrack(p);
            }
        } else if (status == 3) {
            if (packet.method_11469(field_3699) instanceof final class_1657 p) {
                // KillSay.onKill is called without the isEnabled check that the chat hook uses.
                // PlayerSounds plays only when KillEffects.onDeath returns true.
                final KillSay killSay = KillSay.getInstance();

                if (killSay != null) {
                    killSay.onKill(p);
                }

                if (KillEffects.onDeath(p)) {
                    PlayerSounds.playSound();
                }
            }
        } else if (status == 30) {
            if (packet.method_11469(field_3699) instanceof final class_1657 p) {
                RenderFlags.onShieldBreak(p);
            }
        }
    }

    /**
     * Second HEAD hook on method_11146. The filters short-circuit in order, so a sound that
     * OptimizerHooks mutes never reaches SoundPacketFilter, ProjectileOptimizer or BlastGuard. Any
     * exception, such as one from a null holder, leaves the packet untouched.
     */
    @Inject(method = {"method_11146"}, at = {@At("HEAD")}, cancellable = true)
    private void crescent$consumableSound(class_2767 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        try {
            class_3414 soundEvent = packet.method_11894().comp_349();
            if (OptimizerHooks.shouldMuteSound(soundEvent) ||
                    SoundPacketFilter.isSoundBlocked(soundEvent) ||
                    ProjectileOptimizer.isSoundEvent(packet.method_11894()) ||
                    BlastGuard.isSoundAt(soundEvent, new class_243(packet.method_11890(), packet.method_11889(),
                            packet.method_11893()))) {
                ci.cancel();
            }
        } catch (Exception e) {
        }
    }

    @Inject(method = {"method_11109"}, at = {@At("HEAD")}, cancellable = true)
    private void crescent$holdOffhandSwapSlot(class_2653 packet, CallbackInfo ci) {
        final class_310 mc = class_310.method_1551();
        if (!mc.method_18854()) {
            return;
        }

        if (mc.field_1724 == null) {
            return;
        }

        final int slot = packet.method_11450();
        int hotbarSlot = -1;

        // Map the screen slot to a player inventory index (40 is the offhand)
        if (packet.method_11452() == 0) {
            if (slot == 45) {
                hotbarSlot = 40;
            } else if (slot >= 36 && slot < 45) {
                hotbarSlot = slot - 36;
            }
        } else if (packet.method_11452() == mc.field_1724.field_7512.field_7763
                && slot >= 0
                && slot < mc.field_1724.field_7512.field_7761.size()) {
            class_1735 aim = mc.field_1724.field_7512.field_7761.get(slot);

            if (aim.field_7871 == mc.field_1724.method_31548()) {
                hotbarSlot = aim.method_34266();
            }
        }

        if (hotbarSlot < 0) {
            return;
        }

        final boolean stub = PredictionStub.matchesStack(hotbarSlot, packet.method_11449());
        final boolean session = ClickSession.shouldHold(hotbarSlot, packet.method_11449());

        // The non-short-circuit | means ClickSession.shouldHold always runs, even when the stub
        // has already matched.
        if (stub | session) {
            ci.cancel();
        }
    }

    @Inject(method = {"method_61188"}, at = {@At("HEAD")}, cancellable = true)
    private void crescent$holdOffhandSwapInventory(class_9835 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        // comp_2891 is used directly as the inventory index, with no screen mapping. Both checks
        // still always run because of the same | pairing.
        final boolean stub = PredictionStub.matchesStack(packet.comp_2891(), packet.comp_2892());
        final boolean session = ClickSession.shouldHold(packet.comp_2891(), packet.comp_2892());

        if (stub | session) {
            ci.cancel();
        }
    }

    @Inject(method = {"method_11153"}, at = {@At("HEAD")})
    private void crescent$fullInventorySync(class_2649 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        ClickSession.onFullSync();
    }

    /**
     * Second HEAD hook on method_11109; either this hook or the offhand one can drop the slot
     * update.
     */
    @Inject(method = {"method_11109"}, at = {@At("HEAD")}, cancellable = true)
    private void crescent$crossbowSlot(class_2653 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        if (SoundPacketFilter.shouldCancelPacket(packet)) {
            ci.cancel();
        }
    }

    @Inject(method = {"method_11093"}, at = {@At("HEAD")}, cancellable = true)
    private void crescent$consumableTracker(class_2739 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        // SoundPacketFilter.shouldCancelChat runs only when OptimizerHooks declines.
        if (OptimizerHooks.shouldCancelPacket(packet) || SoundPacketFilter.shouldCancelChat(packet)) {
            ci.cancel();
        }
    }

    @Inject(method = {"method_11148"}, at = {@At("HEAD")}, cancellable = true)
    private void crescent$consumableStopUsing(class_2663 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        if (field_3699 == null) {
            return;
        }

        // Only status packets whose entity resolves to the local player reach
        // OptimizerHooks.isSkipped, so statuses for other entities are never dropped by this hook.
        if (packet.method_11469(field_3699) != class_310.method_1551().field_1724) {
            return;
        }

        if (OptimizerHooks.isSkipped(packet.method_11470())) {
            ci.cancel();
        }
    }

    /**
     * Rewrites the arguments of the method_8486 call inside method_11124. Arguments 0 to 2 are the
     * position, and argument 5, the first float, is set to 0.0f to silence the sound.
     */
    @ModifyArgs(method = {"method_11124"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/class_638;method_8486(DDDLnet/minecraft/class_3414;Lnet/minecraft/class_3419;FFZ)V"))
    private void crescent$silenceDuplicateBlast(Args args) {
        final class_243 pos = new class_243((Double) args.get(0), (Double) args.get(1), (Double) args.get(2));

        // ExplosionPredictor is told every position before any filtering, so it also sees
        // explosions that end up silenced.
        ExplosionPredictor.onExplosion(pos);

        final int nearCount = BlastTracker.countNear(pos);
        // Any non-zero count silences the sound. Exactly 2 also arms the particle flag, so a count
        // of 1 silences the sound only. With a count of 0, a position that
        // ProjectileOptimizer.isInRange accepts gets both treatments.
        if (nearCount != 0) {
            args.set(5, 0.0f);

            // A result of 2 also hides the following explosion particle
            if (nearCount == 2) {
                crescent$squelchExplosionParticle = true;
            }
        } else {
            if (ProjectileOptimizer.isInRange(pos.field_1352, pos.field_1351, pos.field_1350)) {
                args.set(5, 0.0f);
                crescent$squelchExplosionParticle = true;
            }
        }
    }

    /**
     * Set only by the argument rewrite and cleared by the particle wrapper on its next call, so
     * one arming hides at most one particle. If no particle call follows, the flag stays set until
     * one does.
     */
    @Unique
    private boolean crescent$squelchExplosionParticle;

    @WrapOperation(method = {
            "method_11124" }, at = @At(value = "INVOKE", target = "Lnet/minecraft/class_638;method_8406(Lnet/minecraft/class_2394;DDDDDD)V"))
    private void crescent$squelchDuplicateGust(class_638 world, class_2394 particle, double x, double y, double z,
                                               double dx, double dy, double dz, Operation<Void> original) {
        if (crescent$squelchExplosionParticle) {
            crescent$squelchExplosionParticle = false;
            return;
        }

        // Otherwise the particle call runs with its original arguments.
        original.call(world, particle, x, y, z, dx, dy, dz);
    }

    @Inject(method = {"method_11112"}, at = {@At("HEAD")}, cancellable = true)
    private void crescent$projectileSpawn(class_2604 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        // For spawn packets that ProjectileOptimizer.isSpawnPacket accepts, the vanilla spawn
        // handling never runs.
        if (ProjectileOptimizer.isSpawnPacket(packet)) {
            ci.cancel();
        }
    }

    @Inject(method = {"method_11098"}, at = {@At("HEAD")}, cancellable = true)
    private void crescent$projectileWorldEvent(class_2673 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        if (ProjectileOptimizer.isSpawnPending(packet.method_11532())) {
            ci.cancel();
        }
    }

    /**
     * These HEAD hooks clear BlastGuard's record for each updated position before vanilla applies
     * the change. The TAIL hooks below pass the applied state to InteractionGuard afterwards.
     */
    @Inject(method = {"method_11136"}, at = {@At("HEAD")})
    private void crescent$anchorOptimizerBlockUpdate(class_2626 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        BlastGuard.clearPosition(packet.method_11309());
    }

    @Inject(method = {"method_11100"}, at = {@At("HEAD")})
    private void crescent$anchorOptimizerDeltaUpdate(class_2637 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        // method_30621 visits every position and state in the delta packet; only the position is
        // used here.
        packet.method_30621((pos, state) -> BlastGuard.clearPosition(pos));
    }

    @Inject(method = {"method_11136"}, at = {@At("TAIL")})
    private void crescent$anchorBlockUpdate(class_2626 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        final class_638 world = field_3699;
        if (world != null) {
            InteractionGuard.onBlockUpdate(world, packet.method_11309(), packet.method_11308());
        }
    }

    @Inject(method = {"method_11100"}, at = {@At("TAIL")})
    private void crescent$anchorDeltaUpdate(class_2637 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        // The world is copied into a local that has already been checked for null, and the lambda
        // captures that local.
        final class_638 world = field_3699;
        if (world == null) {
            return;
        }

        packet.method_30621((pos, state) -> InteractionGuard.onBlockUpdate(world, pos, state));
    }

    /**
     * Injects before the first method_11818 call and has no method_18854 guard. When
     * InteractionPredictor accepts the move, the packet's method_73085 value goes to
     * AttackStats.hold and vanilla handling is skipped. AttackStats.release runs at the TAIL of
     * every method_11157 packet.
     */
    @Inject(method = {"method_11132"}, at = {@At(value = "INVOKE", target = "Lnet/minecraft/class_2743;method_11818()I", ordinal = 0)}, cancellable = true)
    private void crescent$dropPearlDamageVelocity(class_2743 packet, CallbackInfo ci) {
        if (InteractionPredictor.canPredictMove(packet)) {
            AttackStats.hold(packet.method_73085());
            ci.cancel();
        }
    }

    /**
     * Runs with no method_18854 guard and activates PredictionCheck on every packet. Pearl holds
     * are released only when the HEAD hook confirmed this packet, and the flag is cleared first so
     * that they are released once.
     */
    @Inject(method = {"method_11157"}, at = {@At("TAIL")})
    private void crescent$releaseHeldPlacements(class_2708 packet, CallbackInfo ci) {
        PredictionCheck.activate();
        AttackStats.release();

        if (!crescent$pearlConfirmed) {
            return;
        }
        crescent$pearlConfirmed = false;

        PearlHoldManager.releaseHolds();
    }

    /**
     * Set by the HEAD hook when InteractionPredictor accepts the packet, then read and reset by
     * the TAIL hook.
     */
    @org.spongepowered.asm.mixin.Unique
    private boolean crescent$pearlConfirmed;

    /**
     * Sixteen values. Indexes 0 to 2 go back through method_5814, 3 to 8 into field_6014 to
     * field_5989, and 9 to 11 through method_18800. Indexes 12 and 13 go through method_36456 and
     * method_36457, and 14 and 15 into field_5982 and field_6004. The field is null whenever no
     * restore should happen.
     */
    @org.spongepowered.asm.mixin.Unique private double[] crescent$pearlKeep;

    // Save the player's position and rotation before a confirmed pearl teleport is applied
    @Inject(method = {"method_11157"}, at = {@At("HEAD")})
    private void crescent$keepPearlPosition(class_2708 packet, CallbackInfo ci) {
        final class_310 mc = class_310.method_1551();
        if (!mc.method_18854()) {
            return;
        }

        // Cleared first so that a snapshot from an earlier packet can never be restored for this
        // one.
        crescent$pearlKeep = null;
        final class_746 me = mc.field_1724;
        if (me == null || me.method_5765()) {
            return;
        }

        // Packets that cannot be predicted go to InteractionPredictor.onPacket instead, and
        // vanilla applies them as usual.
        if (!InteractionPredictor.canPredictPacket(packet)) {
            InteractionPredictor.onPacket(packet);
            return;
        }

        crescent$pearlConfirmed = true;
        crescent$pearlKeep = new double[]{me.method_23317(), me.method_23318(), me.method_23321(), me.field_6014,
                me.field_6036, me.field_5969, me.field_6038, me.field_5971, me.field_5989,
                me.method_18798().field_1352, me.method_18798().field_1351, me.method_18798().field_1350,
                me.method_36454(), me.method_36455(), me.field_5982, me.field_6004};
    }

    /**
     * Runs right after the method_64897 call inside method_11157 and writes the snapshot back over
     * what that call set. The snapshot is taken out of the field first, so it is restored at most
     * once.
     */
    @Inject(method = {"method_11157"}, at = {
            @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_64897(Lnet/minecraft/class_10182;Ljava/util/Set;Lnet/minecraft/class_1297;Z)Z", shift = At.Shift.AFTER)
    })
    private void crescent$restorePearlPosition(class_2708 packet, CallbackInfo ci) {
        final double[] keep = crescent$pearlKeep;
        crescent$pearlKeep = null;

        final class_746 me = class_310.method_1551().field_1724;
        if (keep == null || me == null) {
            return;
        }

        me.method_5814(keep[0], keep[1], keep[2]);
        me.field_6014 = keep[3];
        me.field_6036 = keep[4];
        me.field_5969 = keep[5];
        me.field_6038 = keep[6];
        me.field_5971 = keep[7];
        me.field_5989 = keep[8];
        me.method_18800(keep[9], keep[10], keep[11]);
        // The float values were stored as doubles, and narrowing them back to float returns
        // exactly the original values.
        me.method_36456((float) keep[12]);
        me.method_36457((float) keep[13]);
        me.field_5982 = (float) keep[14];
        me.field_6004 = (float) keep[15];
    }

    @Inject(method = "method_43596", at = @At("HEAD"))
    private void divine$autoTextKill(class_7439 packet, CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) {
            return;
        }

        // Messages with comp_906 set are skipped. The rest reach KillSay as plain strings, but
        // only while KillSay is enabled.
        if (packet.comp_906()) {
            return;
        }

        final KillSay killSay = KillSay.getInstance();

        if (killSay != null && killSay.isEnabled()) {
            killSay.onChatMessage(packet.comp_763().getString());
        }
    }

    // Hide totem-pop particles spawned at the own player
    @WrapOperation(method = {
            "method_11148" }, at = @At(value = "INVOKE", target = "Lnet/minecraft/class_702;method_3051(Lnet/minecraft/class_1297;Lnet/minecraft/class_2394;I)V"))
    private void crescent$hideOwnPopParticles(class_702 particleManager, class_1297 entity, class_2394 parameters, int count, Operation<Void> original) {
        // Wraps only the method_3051 call, so every other step of the status handling still runs
        // for the local player.
        if (entity == class_310.method_1551().field_1724 && RenderTweaks.hidesOwnPopParticles()) {
            return;
        }

        original.call(particleManager, entity, parameters, count);
    }
}
