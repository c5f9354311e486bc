/*
 * Exposes class_338's field_2061 message list and its method_44813, which ChatHudMixin reaches by
 * casting itself to this interface.
 */
package com.ralrorio.core.mixins;

import java.util.List;

import net.minecraft.class_303;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_338.class)
public interface ChatHudAccessor {
    @Accessor("field_2061")
    List<class_303> crescent$messages();

    @Invoker("method_44813")
    void crescent$refresh();
}
