/*
 * Creates and wires the ten settings that one RenderModeModule shows for a single group. The
 * constructor builds each setting, naming the on/off toggle after the caller's title and the rest
 * from the static keys table. registerSettings then hands them to the module, arranges them in a
 * two-level tree, ties two of them to the module's render mode and places all of them on one tab.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.strings.StringDecoder;

final class ModuleSettings {
   final BooleanSetting enabled;
   final DoubleSetting speed;
   final DoubleSetting offset;
   final DoubleSetting range;
   final DoubleSetting xMultiplier;
   final DoubleSetting yMultiplier;
   final ColorSetting mode;
   final BooleanSetting randomize;
   final DoubleSetting interval;
   final DoubleSetting chance;
   /**
    * Owner whose isRenderMode() decides whether mode and randomize are visible.
    */
   final RenderModeModule module;
   private static final String[] keys;

   ModuleSettings(RenderModeModule module, String title) {
      this.module = module;
      this.speed = new DoubleSetting(keys[6], 0.1D, 3.0D, 1.0D, 0.05D);
      this.offset = new DoubleSetting(keys[8], -1.0D, 1.0D, 0.0D, 0.05D);
      this.range = new DoubleSetting(keys[5], 0.0D, 10.0D, 1.0D, 0.1D);
      this.xMultiplier = new DoubleSetting(keys[1], 0.0D, 3.0D, 1.0D, 0.05D);
      this.yMultiplier = new DoubleSetting(keys[2], 0.0D, 3.0D, 1.0D, 0.05D);
      this.mode = new ColorSetting(keys[4], -1, false);
      this.randomize = new BooleanSetting(keys[3], false);
      this.interval = new DoubleSetting(keys[0], 0.1D, 5.0D, 1.0D, 0.1D);
      this.chance = new DoubleSetting(keys[7], 0.0D, 1.0D, 0.0D, 0.05D);
      // Only this setting takes its name from the caller's title; it starts switched on and heads
      // the tree built in registerSettings.
      this.enabled = new BooleanSetting(title, true);
   }

   void registerSettings(String tab) {
      // Registers all ten settings with the module, enabled first.
      RenderModeModule.addSettingsTo(this.module, new Setting[]{this.enabled, this.speed, this.offset, this.range, this.xMultiplier, this.yMultiplier, this.mode, this.randomize, this.interval, this.chance});
      // enabled gets seven direct children, and randomize in turn owns interval and chance, so
      // those two sit two levels below enabled.
      this.enabled.children(new Setting[]{this.speed, this.offset, this.range, this.xMultiplier, this.yMultiplier, this.mode, this.randomize});
      this.randomize.children(new Setting[]{this.interval, this.chance});
      // Each supplier calls module.isRenderMode() when invoked, so visibility follows the module's
      // current state rather than its state at registration.
      this.mode.visibleWhen(() -> {
         return this.module.isRenderMode();
      });
      this.randomize.visibleWhen(() -> {
         return this.module.isRenderMode();
      });
      // Each of the ten settings, children included, goes on the same tab.
      this.enabled.tab(tab);
      this.speed.tab(tab);
      this.offset.tab(tab);
      this.range.tab(tab);
      this.xMultiplier.tab(tab);
      this.yMultiplier.tab(tab);
      this.mode.tab(tab);
      this.randomize.tab(tab);
      this.interval.tab(tab);
      this.chance.tab(tab);
   }

   static {
      // Unpacks length-prefixed XOR-encoded entries; the unpacked values are not used further.
      String[] decoded = new String[9];
      int count = 0;
      int part = 0;
      String packed = StringDecoder.decode("");
      int entryLength = 12;
      int pos = 0;
      // The first entry is twelve chars long and later lengths are read from the packed text,
      // switching once to a second packed string.
      while (true) {
         char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
         for (int j = 0; j < chars.length; j++) {
            int mask = switch (j % 7) {
               case 0 -> 61;
               case 1 -> 104;
               case 2 -> 9;
               case 3 -> 22;
               case 4 -> 37;
               case 5 -> 78;
               default -> 3;
            };
            chars[j] = (char) (chars[j] ^ mask);
         }

         decoded[count++] = new String(chars).intern();
         pos += entryLength;
         if (pos < packed.length()) {
            entryLength = packed.charAt(pos);
            pos++;
         } else if (part == 0) {
            part = 1;
            packed = StringDecoder.decode("");
            entryLength = 12;
            pos = 0;
         } else {
            break;
         }
      }

      // Names for the nine settings other than enabled, indexed as the constructor uses them.
      keys = new String[]{StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")};
   }
}
