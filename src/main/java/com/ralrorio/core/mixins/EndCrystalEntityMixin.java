/*
 * Adds per-crystal keep bookkeeping through KeptCrystal and narrows the crystal's hittable check.
 * Once crescent$keep runs, the flag stays true, because nothing shown here clears it.
 * crescent$keptAt holds the game tick passed by the latest call and is 0 before any call.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.duck.KeptCrystal;
import com.ralrorio.core.prediction.PredictionGuard;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_1511;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1511.class)
public abstract class EndCrystalEntityMixin implements KeptCrystal {

    @Unique private boolean crescent$kept;
    @Unique private long crescent$keptAt;

    @Override
    public void crescent$keep(long gameTick) {
        this.crescent$kept = true;
        this.crescent$keptAt = gameTick;
    }

    @Override public boolean crescent$isKept() { return this.crescent$kept; }
    @Override public long crescent$keptAt() { return this.crescent$keptAt; }

    /**
     * Crystals with a negative (client-side) entity id are only hittable while the
     * prediction guard is active.
     */
    @ModifyReturnValue(method = "method_5863()Z", at = @At("RETURN"))
    private boolean crescent$ghostNotHittable(boolean hittable) {
        // Only ever turns true into false, never the reverse. A crystal with a negative id stays
        // hittable only while PredictionGuard is active, and ids of 0 and above are unaffected.
        return hittable && (((class_1511) (Object) this).method_5628() >= 0
                || PredictionGuard.isActive());
    }
}
