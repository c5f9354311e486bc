/*
 * Decides for each particle whether it should be filtered, using one master toggle and five
 * per-type toggles. `shouldFilter` exempts `class_693` instances first. Next, it returns true for
 * everything while the master toggle is on. Otherwise it returns true only if some enabled
 * toggle's classes match the particle.
 */
package com.ralrorio.vexport.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.strings.StringDecoder;

import net.minecraft.class_657;
import net.minecraft.class_673;
import net.minecraft.class_691;
import net.minecraft.class_693;
import net.minecraft.class_703;
import net.minecraft.class_711;
import net.minecraft.class_727;
import net.minecraft.class_734;

public final class ParticleFilter extends Module {
   private final BooleanSetting filterAllSetting;
   private final BooleanSetting trailSetting;
   private final BooleanSetting smokeSetting;
   private final BooleanSetting explosionSetting;
   private final BooleanSetting itemSetting;
   private final BooleanSetting blockSetting;

   public ParticleFilter() {
      super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.RENDER, false);
      this.filterAllSetting = new BooleanSetting(StringDecoder.decode(""), false);
      this.trailSetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.smokeSetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.explosionSetting = new BooleanSetting(StringDecoder.decode(""), false);
      this.itemSetting = new BooleanSetting(StringDecoder.decode(""), false);
      this.blockSetting = new BooleanSetting(StringDecoder.decode(""), false);
      this.addSettings(this.filterAllSetting, this.trailSetting, this.smokeSetting, this.explosionSetting, this.itemSetting, this.blockSetting);
      BooleanSetting[] perTypeSettings = new BooleanSetting[]{this.trailSetting, this.smokeSetting, this.explosionSetting, this.itemSetting, this.blockSetting};

      // The per-type toggles are hidden while everything is filtered.
      for(BooleanSetting setting : perTypeSettings) {
         setting.visibleWhen(() -> {
            return !this.filterAllSetting.getValue();
         });
      }

   }

   public boolean shouldFilter(class_703 particle) {
      // Checked before the master toggle, so `class_693` particles are never filtered.
      if (particle instanceof class_693) {
         return false;
      } else if (this.filterAllSetting.getValue()) {
         return true;
      } else {
         // Matches use `instanceof`, so subclasses count; the smoke toggle covers two classes, and
         // a particle matching no enabled toggle is kept.
         return this.trailSetting.getValue() && particle instanceof class_727
               || this.smokeSetting.getValue() && (particle instanceof class_691 || particle instanceof class_673)
               || this.explosionSetting.getValue() && particle instanceof class_657
               || this.itemSetting.getValue() && particle instanceof class_711
               || this.blockSetting.getValue() && particle instanceof class_734;
      }
   }
}
