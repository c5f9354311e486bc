/*
 * Hooks the head of class_1686.method_7488, acting only in a class_638 world and only while
 * ProjectileOptimizer is active. It reads the potion contents of the thrown item and picks one of
 * two event ids. It then passes the event, the block position and the contents' method_8064 to
 * ProjectileOptimizer and registers the entity's id. The hook never cancels, so the vanilla method
 * still runs afterwards.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.optimize.ProjectileOptimizer;

import net.minecraft.class_1299;
import net.minecraft.class_1686;
import net.minecraft.class_1799;
import net.minecraft.class_1844;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_3857;
import net.minecraft.class_638;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * On the client, plays the splash world event for a thrown potion when it hits
 * and registers the entity with the projectile optimizer.
 */
@Mixin(class_1686.class)
public abstract class PotionEntityMixin extends class_3857
{
    /**
     * Required only because the mixin extends class_3857; it is never called.
     */
    protected PotionEntityMixin(class_1299<? extends class_3857> type, class_1937 world)
    {
        super(type, world);
    }

    @Inject(method = "method_7488", at = @At("HEAD"))
    private void crescent$clientSplash(class_239 hit, CallbackInfo ci)
    {
        if (!(this.method_73183() instanceof class_638 world)) return;
        if (!ProjectileOptimizer.isActive()) return;

        class_1799 item = this.method_7495();
        // Falls back to class_1844.field_49274 when the stack has no field_49651 component, so
        // contents is not null here.
        class_1844 contents = item.method_58695(class_9334.field_49651, class_1844.field_49274);
        // True only when a potion is present and its method_8050 returns true; an absent potion
        // gives false and therefore id 2002.
        boolean instant = contents.comp_2378().isPresent()
                && contents.comp_2378().get().comp_349().method_8050();

        ProjectileOptimizer.onBlockEvent(world, instant ? 2007 : 2002, this.method_24515(), contents.method_8064());
        // Tracking starts after the event is sent, keyed by method_5628, the same id the
        // projectile hit hooks check with isTracked.
        ProjectileOptimizer.trackEntity(this.method_5628());
    }
}
