/*
 * Works on RealCosmetics at two points. After items builds its list, the list is copied and some
 * entries are replaced with a private ShopItem record. Before equip runs, a refusal message can be
 * returned in place of its real result. Hats are judged by CapeCatalog, with isDefault for the
 * list and isPurchasable for equipping. WardrobeFacade.isCapeSection decides which categories
 * count as cape sections, and those are judged by ShopCapes ownership.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.clickgui.bridge.RealCosmetics;
import com.ralrorio.clickgui.hats.Hats;
import com.ralrorio.clickgui.model.CosmeticItem;
import com.ralrorio.core.gui.shell.WardrobeFacade;
import com.ralrorio.vexport.capes.CapeCatalog;
import com.ralrorio.vexport.capes.ShopCapes;

import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adjusts the item lists of the ClickGUI wardrobe: hats are marked Free or Locked,
 * and shop capes that are not owned are listed as locked entries with their shop
 * name and status. Equipping a locked hat or an unowned shop cape is refused.
 */
@Mixin(value = RealCosmetics.class, remap = false)
@SuppressWarnings("unused")
public abstract class ShopWardrobeMixin {

    /**
     * Rewrites the returned list for the {@code "Hats"} section and for cape sections;
     * other sections are left as they are.
     */
    @Inject(method = "items", at = @At("RETURN"), cancellable = true)
    private void crescentShop$items(String category, CallbackInfoReturnable<List<CosmeticItem>> cir) {
        List<CosmeticItem> base = cir.getReturnValue();
        // A null list or category leaves the original result in place.
        if (base == null || category == null) return;

        if ("Hats".equals(category)) {
            // A new list is built instead of editing base, so the list the original returned is
            // not modified.
            List<CosmeticItem> modified = new ArrayList<>(base.size());
            for (CosmeticItem item : base) {
                boolean free = CapeCatalog.isDefault(item.id());
                // Every hat becomes a ShopItem. A free hat gets rarity Free and owned true; any
                // other gets Locked and owned false. animated is set false here whatever the
                // original item held.
                modified.add(new ShopItem(item.id(), item.name(), free ? "Free" : "Locked", free, false));
            }
            cir.setReturnValue(modified);
            return;
        }

        // Categories that are neither Hats nor a cape section keep the original list unchanged.
        if (!WardrobeFacade.isCapeSection(category)) return;
        List<CosmeticItem> modified = new ArrayList<>(base.size());
        for (CosmeticItem item : base) {
            // Owned shop capes and non-shop capes stay as the original objects. Only unowned shop
            // capes are replaced, with the shop name as name and the status label in the rarity
            // slot.
            if (ShopCapes.isShopCape(item.id()) && !ShopCapes.ownsCape(item.id())) {
                modified.add(new ShopItem(item.id(), ShopCapes.displayNameOf(item.id()),
                        ShopCapes.statusLabel(item.id()), false, false));
            } else {
                modified.add(item);
            }
        }
        cir.setReturnValue(modified);
    }

    /**
     * Minimal CosmeticItem built from its record components. The rarity component carries status
     * text such as Free, Locked or a shop status label.
     */
    private record ShopItem(String id, String name, String rarity, boolean owned, boolean animated)
            implements CosmeticItem {}

    /**
     * Equip gate at the ClickGUI layer: locked hats and shop capes we don't hold are
     * refused with a message.
     */
    @Inject(method = "equip", at = @At("HEAD"), cancellable = true)
    private void crescentShop$equip(String category, String id, CallbackInfoReturnable<String> cir) {
        // A purchasable hat is refused without any ownership test. The returned text replaces
        // equip's result, and equip's body does not run.
        if (category != null && "Hats".equals(category) && CapeCatalog.isPurchasable(id)) {
            cir.setReturnValue(Hats.name(id) + " is locked");
            return;
        }
        if (category == null || !WardrobeFacade.isCapeSection(category)) return;
        if (!ShopCapes.isShopCape(id)) return;
        // Owned shop capes fall through to the normal equip. For an unowned one, a cape whose shop
        // name is Nova yields Nova is not unlocked yet.
        if (!ShopCapes.ownsCape(id)) {
            cir.setReturnValue(ShopCapes.displayNameOf(id) + " is not unlocked yet");
        }
    }
}
