/*
 * Adds a HUD module that replaces the tooltip of shulker box items with a nine by three grid of
 * their contents. The constructor stores itself in the static instance and registers toGrid with
 * Fabric's tooltip component callback. createTooltipComponent builds a Grid record from a stack's
 * container data, and toGrid later hands that same record back as the drawable component, since
 * Grid implements both interfaces. isShulkerItem gates all of this on a constructed, enabled
 * module and on the mod named by labels[2] not being loaded, and a static block decodes the labels
 * and key tables used for colors.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.strings.StringDecoder;

import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10712;
import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5632;
import net.minecraft.class_5684;
import net.minecraft.class_9288;
import net.minecraft.class_9334;

public final class ShulkerTooltipsModule extends Module {
   /**
    * Holds the most recently constructed module; while it is null, isShulkerItem returns false.
    */
   private static ShulkerTooltipsModule instance;
   private static final boolean otherModLoaded;
   private static final String[] labels;
   private static final long[] keyParts;
   private static final Integer[] cache;

   public ShulkerTooltipsModule() {
      super(labels[1], labels[0], ModuleCategory.HUD, false);
      instance = this;
      // Each construction adds another listener to the event.
      TooltipComponentCallback.EVENT.register(ShulkerTooltipsModule::toGrid);
   }

   public static boolean isShulkerItem(class_1799 stack) {
      boolean flag = VisualsModule.debugFlag;
      ShulkerTooltipsModule module = instance;
      if (!flag) {
         if (module == null) {
            return false;
         }

         module = instance;
      }

      boolean enabled = module.isEnabled();
      if (flag) {
         return enabled;
      }

      if (!enabled) {
         return false;
      }

      if (otherModLoaded) {
         return false;
      }

      // method_9503 maps the item to its block form, and only items whose block is a class_2480
      // pass.
      return class_2248.method_9503(stack.method_7909()) instanceof class_2480;
   }

   public static class_5632 createTooltipComponent(class_1799 stack) {
      boolean flag = VisualsModule.debugFlag;
      Object contents;
      if (flag) {
         contents = stack;
      } else {
         if (!isShulkerItem(stack)) {
            return null;
         }

         // This is null when the stack carries no container data.
         contents = stack.method_58694(class_9334.field_49622);
      }

      class_9288 container = (class_9288) contents;
      if (!flag && container == null) {
         return null;
      }

      // An empty container yields no grid, so the normal tooltip stays.
      if (!container.method_59714().iterator().hasNext()) {
         return null;
      }

      // When the stack has no tooltip display data the default field_56318 is used, and if it does
      // not allow the container component no grid is built.
      class_10712 components = stack.method_58695(class_9334.field_56400, class_10712.field_56318);
      if (!components.method_67214(class_9334.field_49622)) {
         return null;
      }

      // All 27 slots start as the empty stack, so a container with fewer items leaves the
      // remaining slots empty.
      class_2371 stacks = class_2371.method_10213(27, class_1799.field_8037);
      container.method_57492(stacks);
      class_1767 dye = ((class_2480)class_2248.method_9503(stack.method_7909())).method_10528();
      // A box with no dye gets a fixed fallback color; otherwise the dye's color is masked so that
      // only some of its bits reach the tint.
      int dyeColor = !VisualsModule.debugFlag && dye == null ? decryptInt(760, 5033731946848480587L) : dye.method_7787() & decryptInt(19733, 3976373092447396519L);
      return new Grid(stacks, dyeColor);
   }

   private static class_5684 toGrid(class_5632 data) {
      // Returning null for anything that is not a Grid leaves that data to other listeners or the
      // default handling.
      if (!VisualsModule.debugFlag && !(data instanceof Grid)) {
         return null;
      }

      return (Grid) data;
   }

   // looks up a key from the packed table and caches the result
   private static int decryptInt(int index, long seed) {
      // Same slot rule as in ScreenshotPreview, but the table has two entries, so the slot must be
      // 0 or 1.
      int decIndex = index ^ (int) (seed & 32767L) ^ 28595;
      if (cache[decIndex] == null) {
         cache[decIndex] = (int) (keyParts[decIndex] ^ seed);
      }

      return cache[decIndex];
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      try {
         String[] values = new String[3];
         String encoded = StringDecoder.decode("");
         int length = encoded.length();
         // The first segment is 35 characters long; each later length is read from the character
         // right after the previous segment.
         char segmentLength = 35;
         int offset = -1;
         int idx = 0;

         // each segment is followed by the length of the next one
         while(true) {
            // This steps past the length character, and starting from -1 makes the first segment
            // begin at 0.
            ++offset;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int i = 0;

            for(int c = chars.length; i < c; ++i) {
               chars[i] = (char)(chars[i] ^ new int[]{52, 81, 86, 125, 17, 50, 47}[i % 7]);
            }

            values[idx++] = (new String(chars)).intern();
            offset += segmentLength;
            if (offset >= length) {
               labels = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
               keyParts = new long[2];
               String packed = StringDecoder.decode("");
               int packedLength = packed.length();
               int keyIndex = 0;
               int position = 0;

               do {
                  byte[] bytes = packed.substring(position, position + 8).getBytes(StringDecoder.decode(""));
                  position += 8;
                  keyParts[keyIndex++] = ((bytes[0] & 255L) << 56 | (bytes[1] & 255L) << 48 | (bytes[2] & 255L) << 40 | (bytes[3] & 255L) << 32 | (bytes[4] & 255L) << 24 | (bytes[5] & 255L) << 16 | (bytes[6] & 255L) << 8 | bytes[7] & 255L) ^ 8418415378917654623L;
               } while (position < packedLength);

               cache = new Integer[2];
               // Checked once when the class loads, so loading the other mod later in the session
               // is not seen.
               otherModLoaded = FabricLoader.getInstance().isModLoaded(labels[2]);
               break;
            }

            segmentLength = encoded.charAt(offset);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   record Grid(class_2371<class_1799> items, int tint) implements class_5632, class_5684 {
      public int method_32661(final class_327 tr) {

         // Three rows of 18 pixels give 54, plus 2 for the border and 2 of spacing.
         return 58;
      }

      public int method_32664(final class_327 tr) {

         // Nine columns of 18 pixels give 162, plus 2 for the border.
         return 164;
      }

      public void method_32666(final class_327 tr, final int x, final int y, final int z, final int w, final class_332 drawContext) {
         // The decoded value is ORed with the dye tint, so the fixed bits and the dye color
         // together form the background color.
         drawContext.method_25294(x, y, x + 162 + 2, y + 54 + 2, decodeValue(20891, 4701620058797083070L) | this.tint);
         boolean bypassed = VisualsModule.bypassed;

         int i = 0;
         while (i < 27) {
            int px;
            if (bypassed) {
               px = i;
            } else {
               // Drawing stops at the end of the list even when it holds fewer than 27 stacks.
               if (i >= this.items.size()) {
                  return;
               }
               // For example, i = 10 gives column 10 % 9 = 1 and row 10 / 9 = 1, so the slot sits
               // at x + 19, y + 19.
               px = x + 1 + i % 9 * 18;
            }
            final int py = y + 1 + i / 9 * 18;
            // Each slot background is inset by one pixel and is 16 by 16 pixels, the size of an
            // item icon.
            drawContext.method_25294(px + 1, py + 1, px + 17, py + 17, decodeValue(13424, 3956706766899833940L));
            final class_1799 stack = this.items.get(i);
            if (bypassed || !stack.method_7960()) {
               if (!bypassed) {
                  // The item is drawn first, then the call that takes the text renderer draws over
                  // the same spot.
                  drawContext.method_51427(stack, px + 1, py + 1);
               }
               drawContext.method_51431(tr, stack, px + 1, py + 1);
            }
            i++;
            if (bypassed) {
               break;
            }
         }

      }

      private static int decodeValue(int index, long key) {
         // The slot must be 0 or 1, the size of keys and cache.
         int slot = index ^ (int) (key & 32767L) ^ 0x5825;
         if (cache[slot] == null) {
            cache[slot] = (int) (keys[slot] ^ key);
         }

         return cache[slot];
      }

      // Rethrows a checked exception without declaring it.
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
      }

      private static final long[] keys;
      private static final Integer[] cache;

      static {
         try {
            long mask = 2639420653330703600L;
            long[] values = new long[2];
            int count = 0;
            String packed = "";
            int length = "".length();
            int pos = 0;
            while (true) {
               int start = pos;
               pos += 8;
               byte[] bytes = packed.substring(start, pos).getBytes("");
               // Eight characters become eight bytes packed big-endian into one long, then XORed
               // with the mask.
               values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                     | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                     | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
               // The table receives one long per eight characters and is complete once the
               // position reaches the string's length.
               if (pos >= length) {
                  keys = values;
                  cache = new Integer[2];
                  break;
               }
            }
         } catch (Throwable e) {
            throw rethrow(e);
         }
      }
   }
}
