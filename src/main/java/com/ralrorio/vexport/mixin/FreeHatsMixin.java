/*
 * Keeps ids that CapeCatalog marks as purchasable out of the Hats equip slot, both when an id is
 * stored and when it is read. The id list itself is passed through CapeCatalog.withDefaults.
 */
package com.ralrorio.vexport.mixin;

import com.ralrorio.clickgui.hats.Hats;
import com.ralrorio.vexport.capes.CapeCatalog;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Hats.class, remap = false)
public abstract class FreeHatsMixin {

    // equip path: never store a purchasable id
    @ModifyVariable(method = "setOwn(Ljava/lang/String;)V", at = @At("HEAD"), argsOnly = true, remap = false)
    private static String crescentFree$blockLockedHat(final String id) {
        // Rewrites the argument before setOwn's body runs, so a purchasable id is stored as an
        // empty string.
        return CapeCatalog.isPurchasable(id) ? "" : id;
    }

    // read side: clear a purchasable id that is already stored
    @Inject(method = "own", at = @At("RETURN"), cancellable = true, remap = false)
    private static void crescentFree$clearLockedOwn(final CallbackInfoReturnable<String> cir) {
        if (CapeCatalog.isPurchasable(cir.getReturnValue())) {
            // Writes the cleared id back, so the stored value is corrected and not only this one
            // read.
            Hats.setOwn("");
            cir.setReturnValue("");
        }
    }

    @Inject(method = "ids", at = @At("RETURN"), cancellable = true, remap = false)
    private static void crescentFree$orderHats(final CallbackInfoReturnable<List<String>> cir) {
        // The list that ids returns is replaced by whatever withDefaults builds from it.
        cir.setReturnValue(CapeCatalog.withDefaults(cir.getReturnValue()));
    }
}
