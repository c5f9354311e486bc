/*
 * Three head injections on Cosmetics answer lock and equip checks for ids known to CapeCatalog or
 * ShopCapes, and let every other id reach Cosmetics's own logic. Ownership always comes from
 * ShopCapes.ownsCape. Only isCapeLocked asks which player is involved, through ShopCapes.isSelf.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.vexport.capes.CapeCatalog;
import com.ralrorio.vexport.capes.ShopCapes;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Plugs the vexport shop capes into core's {@link Cosmetics} lock checks.
 *
 * <ul>
 *   <li>{@code isCapeLocked(uuid, id, ...)} -> primary catalog capes are never locked;
 *       a shop cape is locked only for the local player while it is not owned.
 *   <li>{@code locked(category, key)} -> in a cape category, primary catalog capes are
 *       unlocked and shop capes are locked unless owned.
 *   <li>{@code setOwnCape(id)} -> a shop cape that is not owned cannot be equipped.
 * </ul>
 */
@Mixin(value = Cosmetics.class, remap = false)
@SuppressWarnings("unused")
public abstract class ShopCapeLockMixin {

    /** Cape lock check by player and cape id. */
    @Inject(method = "isCapeLocked", at = @At("HEAD"), cancellable = true)
    private static void crescentShop$capeLocked(UUID uuid, String id, boolean devUnlock,
                                                CallbackInfoReturnable<Boolean> cir) {
        // The primary check comes first, so an id that is both primary and a shop cape is reported
        // unlocked.
        if (CapeCatalog.isPrimary(id)) {
            cir.setReturnValue(false);
            return;
        }
        if (!ShopCapes.isShopCape(id)) return;
        // For any uuid other than the local player the result is false, so shop capes on other
        // players are reported unlocked. For example, isSelf true and ownsCape false gives true.
        cir.setReturnValue(ShopCapes.isSelf(uuid) && !ShopCapes.ownsCape(id));
    }

    /** Lock check by category and key. */
    @Inject(method = "locked", at = @At("HEAD"), cancellable = true)
    private static void crescentShop$locked(String cat, String id,
                                            CallbackInfoReturnable<Boolean> cir) {
        // The category test is a lower-cased substring match, so a category named Capes or CapeSet
        // counts, and a null category never does.
        if (cat != null && cat.toLowerCase().contains("cape") && CapeCatalog.isPrimary(id)) {
            cir.setReturnValue(false);
            return;
        }
        // Non-cape categories and ids that are not shop capes return without setting a value,
        // leaving the answer to Cosmetics.
        if (cat == null || !cat.toLowerCase().contains("cape") || !ShopCapes.isShopCape(id)) {
            return;
        }
        // Unlike isCapeLocked, this answer is the same whichever player is asking.
        cir.setReturnValue(!ShopCapes.ownsCape(id));
    }

    /** Equip gate: never switch onto a cape we don't own. */
    @Inject(method = "setOwnCape", at = @At("HEAD"), cancellable = true)
    private static void crescentShop$equip(String id, CallbackInfo ci) {
        // Cancelling makes the call do nothing. Ids that are not shop capes are never blocked
        // here.
        if (ShopCapes.isShopCape(id) && !ShopCapes.ownsCape(id)) ci.cancel();
    }
}
