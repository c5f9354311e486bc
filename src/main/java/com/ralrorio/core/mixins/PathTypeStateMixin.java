/*
 * Adds one mutable PathTypes.Entry slot to every class_4970.class_4971, so that PathTypeMixin can
 * read and write a cached path type through PathTyped.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.duck.PathTyped;
import com.ralrorio.core.perf.PathTypes;

import net.minecraft.class_4970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_4970.class_4971.class)
public abstract class PathTypeStateMixin implements PathTyped
{
    /**
     * Null until the first store; each later store replaces the entry outright.
     */
    @Unique
    private PathTypes.Entry crescent$pathType;

    @Override
    public PathTypes.Entry crescent$pathType()
    {
        return this.crescent$pathType;
    }

    @Override
    public void crescent$pathType(PathTypes.Entry pathType)
    {
        this.crescent$pathType = pathType;
    }
}
