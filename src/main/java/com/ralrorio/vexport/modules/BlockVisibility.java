/*
 * Lets the user hide three groups of blocks. `update` copies the settings and the enabled state
 * into static volatile flags, so the static `isHidden` check can read them without an instance.
 * When the active state or any group flag changes, and `field_1769` and `field_1687` are both set,
 * it schedules `field_1769.method_3279()` on `mc`'s executor.
 */
package com.ralrorio.vexport.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.strings.StringDecoder;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2356;
import net.minecraft.class_2521;
import net.minecraft.class_2680;

public final class BlockVisibility extends Module {
   private final BooleanSetting primarySetting;
   private final BooleanSetting secondarySetting;
   private final BooleanSetting tertiarySetting;
   private static volatile boolean groupOne;
   private static volatile boolean groupTwo;
   private static volatile boolean groupThree;
   private static volatile boolean active;

   public BlockVisibility() {
      super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.RENDER, false);
      this.primarySetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.secondarySetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.tertiarySetting = new BooleanSetting(StringDecoder.decode(""), false);
      this.addSettings(this.primarySetting, this.secondarySetting, this.tertiarySetting);
   }

   public static boolean isActive() {
      return active;
   }

   // True when the block belongs to one of the currently enabled groups.
   public static boolean isHidden(class_2680 state) {
      class_2248 block = state.method_26204();
      if (groupOne && (block == class_2246.field_10479 || block == class_2246.field_10214 || block == class_2246.field_10112 || block == class_2246.field_10313 || block == class_2246.field_56562 || block == class_2246.field_56563)) {
         return true;
      } else {
         // Matched with `instanceof`, so any subclass of these block classes is hidden too.
         if (groupTwo && (block instanceof class_2356 || block instanceof class_2521)) {
            return true;
         }

         return groupThree && (block == class_2246.field_56454 || block == class_2246.field_10428);
      }
   }

   private void update(boolean on) {
      // `changed` must be computed before the static fields are overwritten, or every comparison
      // would see equal values.
      boolean changed = active != on || groupOne != this.primarySetting.getValue() || groupTwo != this.secondarySetting.getValue() || groupThree != this.tertiarySetting.getValue();
      groupOne = this.primarySetting.getValue();
      groupTwo = this.secondarySetting.getValue();
      groupThree = this.tertiarySetting.getValue();
      active = on;
      // Without a null check on either field, no refresh is scheduled, but the flags are still
      // stored.
      if (changed && this.mc.field_1769 != null && this.mc.field_1687 != null) {
         this.mc.execute(() -> {
            this.mc.field_1769.method_3279();
         });
      }

   }

   @Override
   public void onEnable() {
      this.update(true);
   }

   @Override
   public void onDisable() {
      this.update(false);
   }

   @Override
   public void onSettingsChanged() {
      // While disabled, setting changes are not copied; `onEnable` reads them all when the module
      // is next turned on.
      if (this.isEnabled()) {
         this.update(true);
      }

   }
}
