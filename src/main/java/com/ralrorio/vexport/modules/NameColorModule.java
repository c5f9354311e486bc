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
   private final BooleanSetting nameColorsSetting;
   private final BooleanSetting teamColorsSetting;
   private final BooleanSetting friendColorsSetting;
   private final BooleanSetting shadowSetting;

   public NameColorModule() {
      super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.RENDER, true);
      this.nameColorsSetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.teamColorsSetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.friendColorsSetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.shadowSetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.addSettings(this.nameColorsSetting, this.teamColorsSetting, this.friendColorsSetting, this.shadowSetting);
      instance = this;
      NameColors.ownEnabled = true;
      NameColorSync.init();
      this.pushSettings();
   }

   private void pushSettings() {
      NameColors.showInChat = this.nameColorsSetting.getValue();
      NameColors.showInTab = this.teamColorsSetting.getValue();
      NameColors.chatEnabled = this.friendColorsSetting.getValue();
      NameColors.showOthers = this.shadowSetting.getValue();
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
      return super.isEnabled() && !this.isOverridden();
   }

   @Override
   public void setEnabled(boolean enabled) {
      if (enabled && this.isOverridden()) {
         this.mc.execute(() -> {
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
