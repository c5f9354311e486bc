/*
 * Wraps an existing GPU texture and its view in a class_1044, so they can be passed wherever that
 * type is expected. Both go into the inherited fields, together with a linear-filtered sampler
 * from the render system's cache.
 */
package com.ralrorio.core.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.class_1044;

class GpuTextureHolder extends class_1044 {
   final GpuTexture gpuTexture;
   final GpuTextureView textureView;

   GpuTextureHolder(GpuTexture textureIn, GpuTextureView textureViewIn) {
      this.gpuTexture = textureIn;
      this.textureView = textureViewIn;
      this.field_56974 = this.gpuTexture;
      this.field_60597 = this.textureView;
      this.field_63613 = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
   }

   /**
    * Does nothing, so closing the holder leaves the wrapped texture and view open. Releasing them
    * stays with whoever passed them in.
    */
   @Override
   public void close() {
   }
}
