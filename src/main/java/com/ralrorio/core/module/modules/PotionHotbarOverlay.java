/*
 * Module whose static queries let other code decide whether to tint hotbar slots and in which
 * colour, reading the single constructed instance through a static field. getPotionColor accepts
 * only one item type whose list component is non-empty, takes RGB from the first listed stack's
 * component or from the colour setting, and adds an alpha taken from the opacity setting.
 * onHudRender walks the nine hotbar slots and fills a 16-pixel square for each nonzero colour,
 * inside HudModule's hotbar transform. Numeric constants come from tables the static initializer
 * builds, read through pooledInt.
 */
package com.ralrorio.core.module.modules;

import java.io.UnsupportedEncodingException;
import java.util.List;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.ModuleHook;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.crypto.StringDecoder;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9278;
import net.minecraft.class_9334;

public final class PotionHotbarOverlay extends Module implements ModuleHook {
   /**
    * Set by the constructor and read by the static queries; it stays null until the module is
    * constructed.
    */
   private static PotionHotbarOverlay instance;
   private final BooleanSetting opacityToggle;
   private final BooleanSetting showCountToggle;
   private final DoubleSetting opacity;
   private final ColorSetting colorSetting;
   private static final String[] strings;
   /**
    * Three masked longs, indexed by the slot pooledInt computes.
    */
   private static final long[] keys;
   /**
    * Lazily filled with the ints pooledInt derives, one per entry in keys.
    */
   private static final Integer[] cache;

   static {
      try {
         // unpacks a masked string table; the result is not used
         String[] table = new String[6];
         int count = 0;

         for(int pass = 0; pass < 2; ++pass) {
            String packed = StringDecoder.decode("");
            int offset = 0;
            int length = pass == 0 ? 15 : 12;

            while(true) {
               char[] chars = packed.substring(offset, offset + length).toCharArray();

               for(int k = 0; k < chars.length; ++k) {
                  int mask;
                  switch(k % 7) {
                  case 0:
                     mask = 126;
                     break;
                  case 1:
                     mask = 62;
                     break;
                  case 2:
                     mask = 75;
                     break;
                  case 3:
                     mask = 108;
                     break;
                  case 4:
                     mask = 98;
                     break;
                  case 5:
                     mask = 45;
                     break;
                  default:
                     mask = 100;
                  }

                  chars[k] = (char)(chars[k] ^ mask);
               }

               table[count++] = (new String(chars)).intern();
               offset += length;
               if (offset >= packed.length()) {
                  break;
               }

               length = packed.charAt(offset);
               ++offset;
            }
         }

         strings = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};

         // each 8-byte block is a big-endian long masked with the seed
         long seed = 8848301812201923908L;
         long[] values = new long[3];
         int index = 0;
         String packedValues = StringDecoder.decode("");
         int packedLength = packedValues.length();
         int byteOffset = 0;

         // values holds three longs, so the packed string supplies up to 24 chars, eight per long.
         do {
            int start = byteOffset;
            byteOffset += 8;
            // Each 8-char block must encode to at least eight bytes for bytes[7] to exist.
            byte[] bytes = packedValues.substring(start, byteOffset).getBytes(StringDecoder.decode(""));
            values[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                  | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                  | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                  | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ seed;
         } while(byteOffset < packedLength);

         keys = values;
         cache = new Integer[3];
      } catch (UnsupportedEncodingException e) {
         // getBytes with a charset name throws a checked exception, so it is rethrown here and the
         // class fails to initialise.
         throw new ExceptionInInitializerError(e);
      }
   }

   public PotionHotbarOverlay() {
      super(strings[0], strings[2], ModuleCategory.COMBAT, false);
      this.opacityToggle = new BooleanSetting(strings[4], true);
      this.showCountToggle = new BooleanSetting(strings[1], true);
      this.opacity = new DoubleSetting(strings[5], 10.0D, 100.0D, 55.0D, 5.0D);
      this.colorSetting = new ColorSetting(strings[3], pooledInt(26691, 7806101937856738134L), false);
      instance = this;
      this.addSettings(this.opacityToggle, this.showCountToggle, this.opacity, this.colorSetting);
      // Nests the opacity slider under the background toggle.
      this.opacityToggle.children(this.opacity);
   }

   /**
    * Returns false until an instance exists, unless bypassed.
    */
   private static boolean isModuleEnabled() {
      boolean bypassed = VisualsModule.bypassed;
      PotionHotbarOverlay current = instance;
      if (!bypassed && current == null) {
         return false;
      }

      return current.isEnabled();
   }

   public static boolean isBackgroundEnabled() {
      boolean bypassed = VisualsModule.bypassed;
      boolean enabled = isModuleEnabled();
      if (bypassed) {
         return enabled;
      }

      return enabled && instance.opacityToggle.getValue();
   }

   public static boolean isCountEnabled() {
      boolean bypassed = VisualsModule.bypassed;
      boolean enabled = isModuleEnabled();
      if (bypassed) {
         return enabled;
      }

      return enabled && instance.showCountToggle.getValue();
   }

   public static int getPotionColor(class_1799 stack) {
      boolean bypassed = VisualsModule.bypassed;
      boolean enabled = isModuleEnabled();
      if (bypassed) {
         // Bypassed returns 1 or 0 without looking at the stack.
         return enabled ? 1 : 0;
      }

      // Zero means no tint; drawSlotBackground and onHudRender skip it.
      if (!enabled || stack == null || !stack.method_31574(class_1802.field_8399)) {
         return 0;
      }

      class_9278 data = stack.method_58694(class_9334.field_49649);
      if (data == null || data.method_57442()) {
         return 0;
      }

      List<class_1799> projectiles = data.method_57437();
      if (projectiles.isEmpty()) {
         return 0;
      }

      class_1799 effect = projectiles.get(0);
      class_1844 potion = effect.method_58694(class_9334.field_49651);
      int rgb;
      if (potion != null) {
         // The component colour is masked with a table constant before the alpha is ORed into the
         // top byte.
         rgb = potion.method_8064() & pooledInt(8563, 4070133270325574245L);
      } else {
         rgb = instance.colorSetting.getArgb() & pooledInt(32282, 1512502977745446157L);
      }

      // Example: opacity 55 gives 55*255/100 = 140.25, rounded to 140; 100 gives 255. The lower
      // clamp of 1 keeps the result nonzero, so every accepted stack gets drawn.
      int alpha = Math.max(1, Math.min(255, Math.round((float)instance.opacity.getValue() * 255.0F / 100.0F)));
      // Alpha above 127 makes the int negative, which is still a valid ARGB value.
      return alpha << 24 | rgb;
   }

   public static void drawSlotBackground(class_332 context, int x, int y, int color) {
      if (color != 0) {
         // Fills the square from (x, y) to (x+16, y+16).
         context.method_25294(x, y, x + 16, y + 16, color);
      }
   }

   @Override
   public void onHudRender(class_332 context) {
      boolean bypassed = VisualsModule.bypassed;
      if (!isCountEnabled()) {
         return;
      }

      class_310 client = class_310.method_1551();
      if (!bypassed && client.field_1724 == null) {
         return;
      }

      // startX briefly serves as a flag taken from client option field_1842; when it is set and
      // not bypassed, nothing is drawn.
      int startX = client.field_1690.field_1842 ? 1 : 0;
      if (!bypassed) {
         if (startX != 0) {
            return;
         }

         if (HudModule.isActive(HudElement.HOTBAR)) {
            return;
         }

         // Centres the nine slots: at width 480 this gives 240 - 88 = 152, so the slots sit at
         // 152, 172, … 312.
         startX = context.method_51421() / 2 - 88;
      }

      // At height 270 the squares start at y = 251.
      int y = context.method_51443() - 19;
      // The transform is popped after the loop finishes and also before a thrown exception is
      // rethrown.
      HudModule.pushTransform(context, HudElement.HOTBAR);

      try {
         for(int i = 0; i < 9; ++i) {
            if (bypassed) {
               return;
            }

            // Slots 0 to 8 of the inventory are read for the hotbar.
            class_1799 stack = client.field_1724.method_31548().method_5438(i);
            int color = getPotionColor(stack);
            if (color != 0) {
               drawSlotBackground(context, startX + i * 20, y, color);
            }
         }
      } catch (Throwable e) {
         HudModule.popTransform(context);
         throw e;
      }

      HudModule.popTransform(context);
   }

   // resolves a masked int from the value table, caching the result per slot
   private static int pooledInt(int id, long key) {
      // The combined id, key bits and constant must land in 0..2, because keys and cache each have
      // three entries.
      int slot = id ^ (int)(key & 0x7fffL) ^ 0x1b17;
      if (cache[slot] == null) {
         // Unmasked once per slot; later calls return the cached Integer.
         cache[slot] = (int)(keys[slot] ^ key);
      }

      return cache[slot];
   }
}
