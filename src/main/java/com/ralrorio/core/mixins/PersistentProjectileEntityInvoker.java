/*
 * Lets other code call class_1665.method_65058 with a boolean by casting the entity to this
 * interface; Mixin generates the body.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_1665;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1665.class)
public interface PersistentProjectileEntityInvoker
{
    @Invoker("method_65058")
    void crescent$setInGround(boolean state);
}
