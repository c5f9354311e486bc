package com.ralrorio.vexport.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.strings.StringDecoder;

public final class RenderTweaks extends Module {
   public static final float SCALE = 1000000.0F;
   public final BooleanSetting glowSetting;
   public final BooleanSetting bloomSetting;
   public final BooleanSetting noFogSetting;

   public RenderTweaks() {
      super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.RENDER, false);
      this.glowSetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.bloomSetting = new BooleanSetting(StringDecoder.decode(""), true);
      this.noFogSetting = new BooleanSetting(StringDecoder.decode(""), false);
      this.addSettings(this.glowSetting, this.bloomSetting, this.noFogSetting);
   }
}
