/*
 * Holds only a zoom value from 0 to 3 (default 1, step 0.1) and a boolean that is off by default,
 * both public. The module has no behaviour of its own.
 */
package com.ralrorio.vexport.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.strings.StringDecoder;

public final class Magnifier extends Module {
   public final DoubleSetting zoomSetting = new DoubleSetting(StringDecoder.decode(""), 0.0D, 3.0D, 1.0D, 0.1D);
   public final BooleanSetting smoothSetting = new BooleanSetting(StringDecoder.decode(""), false);

   public Magnifier() {
      super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.RENDER, false);
      this.addSettings(this.zoomSetting, this.smoothSetting);
   }
}
