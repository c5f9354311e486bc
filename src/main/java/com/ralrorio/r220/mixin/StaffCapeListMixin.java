/*
 * Rebuilds the cape ids, names and textures served by PremiumCapes. ids returns an immutable list
 * with protected capes hidden unless owned and owned role capes added. The client cape goes first,
 * then the booster cape and every shop cape are appended without duplicates. The staff cape also
 * gets a fixed display name and texture from CrescentCape.
 */
package com.ralrorio.r220.mixin;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.content.PremiumCapes;
import com.ralrorio.bootstrap.CrescentCape;
import com.ralrorio.bootstrap.StaffRoles2;
import com.ralrorio.vexport.capes.ShopCapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PremiumCapes.class, remap = false)
public abstract class StaffCapeListMixin {

    /**
     * Ownership counts either a held staff role or normal ownership. Any failure in those checks
     * means not owned, so the cape stays hidden.
     */
    private static boolean crescent$ownsPrivate(String id) {
        try {
            return StaffRoles2.isOwnedRole("cape", id)
                    || Cosmetics.owns("cape", id);
        } catch (Throwable t) {
            return false;
        }
    }

    @Inject(method = "ids", at = @At("RETURN"), cancellable = true)
    private static void crescent$roleCapeIds(org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<java.util.List<String>> cir) {
        List<String> base = cir.getReturnValue();
        List<String> out = base == null ? new ArrayList<>() : new ArrayList<>(base);

        out.removeIf(id -> StaffRoles2.isProtectedName(id) && !crescent$ownsPrivate(id));
        for (String own : new String[]{"crescent_staff", "discord_staff"}) {
            if (crescent$ownsPrivate(own) && !out.contains(own)) out.add(own);
        }

        // Removing before inserting at index 0 keeps exactly one client cape entry, at the front,
        // whether or not the base list had one.
        out.remove("crescent_client");
        out.add(0, "crescent_client");
        if (!out.contains("booster_crescent")) out.add("booster_crescent");

        // Shop capes are appended after the role and booster capes.
        ShopCapes.fetchPrices();
        for (ShopCapes.Def def : ShopCapes.CAPES) {
            if (!out.contains(def.id())) out.add(def.id());
        }

        // List.copyOf returns an unmodifiable list, so callers cannot edit the result.
        cir.setReturnValue(List.copyOf(out));
    }

    @Inject(method = "displayName", at = @At("HEAD"), cancellable = true)
    private static void crescent$staffCapeName(String id, org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<String> cir) {
        if (CrescentCape.isCrescentCape(id)) cir.setReturnValue("Crescent Cape");
    }

    @Inject(method = "base", at = @At("HEAD"), cancellable = true)
    private static void crescent$staffCapeTex(String id, org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<class_2960> cir) {
        if (CrescentCape.isCrescentCape(id)) cir.setReturnValue(CrescentCape.capeTexture);
    }
}
