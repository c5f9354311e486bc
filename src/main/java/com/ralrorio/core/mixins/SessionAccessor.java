/*
 * Exposes setters for two final fields of class_310, so client code can replace the session object
 * and its profile future at run time.
 */
package com.ralrorio.core.mixins;

import com.mojang.authlib.yggdrasil.ProfileResult;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_310;
import net.minecraft.class_320;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_310.class)
public interface SessionAccessor {
    
    @Mutable
    @Accessor("field_1726")
    void crescent$setSession(class_320 session);
    
    @Mutable
    @Accessor("field_45899")
    void crescent$setProfileFuture(CompletableFuture<ProfileResult> future);
}
