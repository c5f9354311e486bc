/*
 * Holds three public boolean toggles, two on and one off by default, plus the public constant
 * `SCALE`. It has no behaviour of its own and only exposes these values.
 */
package com.ralrorio.vexport.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.strings.StringDecoder;

public final class RenderTweaks extends Module {
   public static final float SCALE = 1000000.0F;
   public final BooleanSetting noDistanceFog;
   public final BooleanSetting noAtmosphericFog;
   public final BooleanSetting noFluidFog;

   public RenderTweaks() {
      super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.RENDER, false);
      this.noDistanceFog = new BooleanSetting(StringDecoder.decode(""), true);
      this.noAtmosphericFog = new BooleanSetting(StringDecoder.decode(""), true);
      this.noFluidFog = new BooleanSetting(StringDecoder.decode(""), false);
      this.addSettings(this.noDistanceFog, this.noAtmosphericFog, this.noFluidFog);
   }
}
