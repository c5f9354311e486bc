/*
 * Two head injections on PremiumCapes answer its displayName and base lookups from ShopCapes. Any
 * id they do not claim leaves the callback untouched, so the target's own body runs.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.core.cosmetics.content.PremiumCapes;
import com.ralrorio.vexport.capes.ShopCapes;

import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Supplies display names and textures of the shop capes through
 * {@link PremiumCapes}. Both hooks fire only for shop cape ids; other ids fall
 * through to core's own handling.
 */
@Mixin(value = PremiumCapes.class, remap = false)
@SuppressWarnings("unused")
public abstract class ShopCapeListMixin {

    /** Name a shop cape id; other ids fall through. */
    @Inject(method = "displayName", at = @At("HEAD"), cancellable = true)
    private static void crescentShop$name(String id, CallbackInfoReturnable<String> cir) {
        // For shop ids the name comes entirely from ShopCapes.displayNameOf. The rest of
        // displayName does not run for them.
        if (ShopCapes.isShopCape(id)) cir.setReturnValue(ShopCapes.displayNameOf(id));
    }

    /** Map a shop cape id to its texture. */
    @Inject(method = "base", at = @At("HEAD"), cancellable = true)
    private static void crescentShop$tex(String id, CallbackInfoReturnable<class_2960> cir) {
        // Tests with findDef rather than isShopCape, so any id with a definition gets that
        // definition's texture. A null result lets the original base handle the id.
        ShopCapes.Def def = ShopCapes.findDef(id);
        if (def != null) cir.setReturnValue(def.texture());
    }
}
