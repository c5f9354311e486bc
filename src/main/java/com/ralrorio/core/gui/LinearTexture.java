/*
 * Wraps an image as a texture whose field_63613 sampler is replaced, after the superclass
 * constructor has run, by the sampler cache's linear-filtering sampler.
 */
package com.ralrorio.core.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.util.function.Supplier;

import net.minecraft.class_1011;
import net.minecraft.class_1043;

final class LinearTexture extends class_1043 {
    LinearTexture(Supplier<String> label, class_1011 image) {
        super(label, image);
        this.field_63613 = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
    }
}
