/*
 * Exposes setters for the class_310 fields field_39068 and field_26902. @Mutable lets the
 * generated setters write them even if they are declared final.
 */
package com.ralrorio.core.mixins;

import com.mojang.authlib.minecraft.UserApiService;

import net.minecraft.class_310;
import net.minecraft.class_7853;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_310.class)
public interface ProfileKeysAccessor {
    @Accessor("field_39068")
    @Mutable
    void crescent$setProfileKeys(class_7853 profileKeys);

    @Accessor("field_26902")
    @Mutable
    void crescent$setUserApiService(UserApiService userApiService);
}
