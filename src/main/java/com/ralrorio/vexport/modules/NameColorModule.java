/*
 * Connects this module's settings and enabled state to static fields in `NameColors` and to
 * `NameColorSync`. The constructor records itself in `instance`, sets `ownEnabled`, initialises
 * the sync and pushes the four toggles, and every settings change pushes them again. While
 * `NameColors.previewing` is set and `ownRole` is empty, the module counts as overridden. In that
 * state it reports itself disabled, shows the override text as its description, and refuses to be
 * enabled, sending that text through `field_1705` instead.
 */
package com.ralrorio.vexport.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.strings.StringDecoder;
import com.ralrorio.vexport.namecolor.NameColorSync;
import com.ralrorio.vexport.namecolor.NameColors;

import net.minecraft.class_2561;

public final class NameColorModule extends Module {
   public static NameColorModule instance;
   private final BooleanSetting chatNamesSetting;
   private final BooleanSetting tabNamesSetting;
   private final BooleanSetting chatMessagesSetting;
   private final BooleanSetting othersSetting;

   public NameColorModule() {
      super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.RENDER, true);
      this.chatNamesSetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.tabNamesSetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.chatMessagesSetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.othersSetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.addSettings(this.chatNamesSetting, this.tabNamesSetting, this.chatMessagesSetting, this.othersSetting);
      // Holds the most recently constructed module; a later construction replaces it.
      instance = this;
      // Set here as well as in `onEnable`, so the flag is true as soon as the module exists.
      NameColors.ownEnabled = true;
      NameColorSync.init();
      this.pushSettings();
   }

   private void pushSettings() {
      NameColors.showInChat = this.chatNamesSetting.getValue();
      NameColors.showInTab = this.tabNamesSetting.getValue();
      NameColors.chatEnabled = this.chatMessagesSetting.getValue();
      NameColors.showOthers = this.othersSetting.getValue();
   }

   public boolean isOverridden() {
      return NameColors.previewing && NameColors.ownRole.isEmpty();
   }

   public String getOverrideText() {
      return StringDecoder.decode("");
   }

   @Override
   public String getDescription() {
      return this.isOverridden() ? this.getOverrideText() : super.getDescription();
   }

   @Override
   public boolean isEnabled() {
      // An override makes this report false even when the base enabled state is on.
      return super.isEnabled() && !this.isOverridden();
   }

   @Override
   public void setEnabled(boolean enabled) {
      // When overridden, the base state is left untouched, so the enable request is dropped and
      // only a message is shown; disabling always passes through.
      if (enabled && this.isOverridden()) {
         this.mc.execute(() -> {
            // Checked inside the scheduled task, since the field is read only when the task runs.
            if (this.mc.field_1705 != null) {
               this.mc.field_1705.method_1743().method_1812(class_2561.method_43470(this.getOverrideText() + ""));
            }

         });
      } else {
         super.setEnabled(enabled);
      }

   }

   @Override
   public void onEnable() {
      NameColors.ownEnabled = true;
      // Both enable and disable reset the sync state after flipping `ownEnabled`.
      NameColorSync.resetState();
   }

   @Override
   public void onDisable() {
      NameColors.ownEnabled = false;
      NameColorSync.resetState();
   }

   @Override
   public void onSettingsChanged() {
      this.pushSettings();
   }
}
