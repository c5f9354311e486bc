/*
 * Replaces two resource textures with recoloured copies while enabled, and removes them when
 * disabled. `applyTint` reads each original resource and maps every pixel's brightness onto the
 * chosen colour, scaled by intensity. It registers each result as a `TintedTexture`. Enable,
 * disable and settings changes schedule work on `mc`'s executor. `onTick` rechecks every 20 ticks
 * and reapplies when no pass is recorded, the settings hash changed, or either texture is no
 * longer a `TintedTexture`.
 */
package com.ralrorio.vexport.modules;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.strings.StringDecoder;

import java.io.InputStream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_1060;
import net.minecraft.class_2960;

public final class TextureTinter extends Module {
   private static final class_2960[] TEXTURES = new class_2960[]{class_2960.method_60656(StringDecoder.decode("")), class_2960.method_60656(StringDecoder.decode(""))};
   private final ColorSetting colorSetting = new ColorSetting(StringDecoder.decode(""), -5085441, false);
   private final DoubleSetting intensitySetting;
   private int appliedHash;
   private boolean applied;
   private int tickCounter;

   public TextureTinter() {
      super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.RENDER, false);
      this.intensitySetting = new DoubleSetting(StringDecoder.decode(""), 0.1D, 2.0D, 1.0D, 0.05D);
      this.addSettings(this.colorSetting, this.intensitySetting);
   }

   private int computeStateHash() {
      // Combines the colour with intensity in hundredths; intensity 0.35 adds 35, and 1.0 adds
      // 100.
      return this.colorSetting.getArgb() * 31 + (int)Math.round(this.intensitySetting.getValue() * 100.0D);
   }

   @Override
   public void onEnable() {
      // Cleared so that `onTick` retries if the scheduled pass fails.
      this.applied = false;
      this.mc.execute(this::applyTint);
   }

   @Override
   public void onDisable() {
      // `restoreTextures` checks `isEnabled` again, so a re-enable before the task runs skips the
      // restore.
      this.mc.execute(this::restoreTextures);
   }

   @Override
   public void onSettingsChanged() {
      if (this.isEnabled()) {
         this.mc.execute(this::applyTint);
      }

   }

   @Override
   public void onTick() {
      ++this.tickCounter;
      // Every 20th tick at most, a pass runs only if one of the three conditions asks for it.
      if (this.tickCounter % 20 == 0 && (!this.applied || this.appliedHash != this.computeStateHash() || !this.texturesLoaded())) {
         this.applyTint();
      }

   }

   private boolean texturesLoaded() {
      class_1060 manager = this.mc.method_1531();

      for(class_2960 id : TEXTURES) {
         // Any id whose registered texture is not a `TintedTexture` counts as not loaded, which
         // triggers a reapply.
         if (!(manager.method_4619(id) instanceof TextureTinter.TintedTexture)) {
            return false;
         }
      }

      return true;
   }

   // Recolours each texture by its brightness relative to the brightest pixel, keeping alpha.
   private void applyTint() {
      class_1060 manager = this.mc.method_1531();
      // The enabled check makes a pass scheduled just before a disable do nothing.
      if (manager != null && this.isEnabled()) {
         int color = this.colorSetting.getArgb();
         float intensity = (float)this.intensitySetting.getValue();
         float rf = (float)(color >> 16 & 255) / 255.0F;
         float gf = (float)(color >> 8 & 255) / 255.0F;
         float bf = (float)(color & 255) / 255.0F;

         for(class_2960 id : TEXTURES) {
            // Reads the original resource rather than the registered texture, so repeated passes
            // never tint an already tinted image.
            try (InputStream is = this.mc.method_1478().getResourceOrThrow(id).method_14482()) {
               class_1011 image = class_1011.method_4309(is);
               // Starting at 1 avoids dividing by zero on an all-black image.
               float maxLuma = 1.0F;

               for(int y = 0; y < image.method_4323(); ++y) {
                  for(int x = 0; x < image.method_4307(); ++x) {
                     int p = image.method_61940(x, y);
                     float luma = 0.299F * (float)(p >> 16 & 255) + 0.587F * (float)(p >> 8 & 255) + 0.114F * (float)(p & 255);
                     maxLuma = Math.max(maxLuma, luma);
                  }
               }

               for(int y = 0; y < image.method_4323(); ++y) {
                  for(int x = 0; x < image.method_4307(); ++x) {
                     int p = image.method_61940(x, y);
                     int a = p >>> 24 & 255;
                     float luma = 0.299F * (float)(p >> 16 & 255) + 0.587F * (float)(p >> 8 & 255) + 0.114F * (float)(p & 255);
                     // Brightness relative to the brightest pixel, times intensity, capped at 1.
                     // Example: a pixel at half the maximum with intensity 1 gives 0.5, and a
                     // channel of 200 then becomes round(0.5 × 200/255 × 255) = 100. With
                     // intensity 2, pixels at half the maximum or brighter get the full colour.
                     float factor = Math.min(1.0F, luma / maxLuma * intensity);
                     int nr = Math.min(255, Math.round(factor * rf * 255.0F));
                     int ng = Math.min(255, Math.round(factor * gf * 255.0F));
                     int nb = Math.min(255, Math.round(factor * bf * 255.0F));
                     // The source pixel's alpha is kept, so transparent areas stay transparent.
                     image.method_61941(x, y, a << 24 | nr << 16 | ng << 8 | nb);
                  }
               }

               class_1044 old = manager.method_4619(id);
               manager.method_4616(id, new TextureTinter.TintedTexture(id, image));
               // Only a previous `TintedTexture` is closed once it is replaced; a texture of any
               // other type is left as it was.
               if (old instanceof TextureTinter.TintedTexture) {
                  old.close();
               }
            } catch (Exception e) {
               Crescent.LOG.warn(StringDecoder.decode(""), id, e);
               return;
            }
         }

         this.applied = true;
         this.appliedHash = this.computeStateHash();
      }
   }

   private void restoreTextures() {
      if (!this.isEnabled()) {
         class_1060 manager = this.mc.method_1531();

         for(class_2960 id : TEXTURES) {
            // Only ids holding a `TintedTexture` are passed to `method_4615`, so textures of any
            // other type are left registered.
            if (manager.method_4619(id) instanceof TextureTinter.TintedTexture) {
               manager.method_4615(id);
            }
         }

         this.applied = false;
      }
   }

   /**
    * A marker type that lets `texturesLoaded`, `applyTint` and `restoreTextures` recognise
    * textures this module registered. Its label supplier returns the id as a string.
    */
   private static final class TintedTexture extends class_1043 {
      TintedTexture(class_2960 id, class_1011 image) {
         super(() -> {
            return id + "";
         }, image);
      }
   }
}
