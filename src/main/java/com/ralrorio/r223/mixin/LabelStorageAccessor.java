package com.ralrorio.r223.mixin;

import java.util.List;

import net.minecraft.class_11661;
import net.minecraft.class_11689;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads the deferred label lists off the storage for the ordered label rendering. */
@Mixin(value = class_11689.class_12050.class, remap = false)
public interface LabelStorageAccessor {
    @Accessor("field_62987")
    List<class_11661.class_11672> crescent223$seeThrough();

    @Accessor("field_62988")
    List<class_11661.class_11672> crescent223$normal();
}
