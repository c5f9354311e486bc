/*
 * Supplies colour overrides and colour arithmetic for rendering. getBlockColor and getWorldTint
 * read the VisualsModule singleton's toggles and colours, and return -1 when no override applies.
 * withFullAlpha, scaleBrightness and blendColors work on packed ARGB ints. The static initializer
 * builds the key table that lookupKey decodes and caches to supply the bit masks the colour
 * helpers use.
 */
package com.ralrorio.core.render2;

import com.ralrorio.core.module.modules.VisualsModule;
import com.ralrorio.util.StringDecoder;

import net.minecraft.class_1163;
import net.minecraft.class_1920;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_638;
import net.minecraft.class_6539;

public final class TintHelper {
   /**
    * Holds four of the six blocks that isGrassLike matches. The other two, field_10424 and
    * field_56562, are left out, and field_56562 sits alone in untintedGrassBlocks.
    */
   public static final class_2248[] grassBlocks = new class_2248[]{class_2246.field_10479, class_2246.field_10112, class_2246.field_10128, class_2246.field_56454};
   /**
    * Matches isTallGrassLike except for field_56563, which is held in mangroveBlocks instead.
    */
   public static final class_2248[] tallGrassBlocks = new class_2248[]{class_2246.field_10214, class_2246.field_10313};
   public static final class_2248[] untintedGrassBlocks;
   public static final class_2248[] mangroveBlocks;
   public static final class_2248[] foliageBlocks = new class_2248[]{class_2246.field_10503, class_2246.field_10335, class_2246.field_10098, class_2246.field_10035, class_2246.field_37551, class_2246.field_10597};
   public static final class_2248[] cropBlocks;
   /**
    * Filled by the static initializer with three longs, and read only through lookupKey.
    */
   private static final long[] keys;
   /**
    * Lazily holds each lookupKey result under the same index as keys, so both arrays have three
    * entries.
    */
   private static final Integer[] cache;

   private TintHelper() {
   }

   public static boolean isGrassLike(class_2248 block) {
      return block == class_2246.field_10479 || block == class_2246.field_10112 || block == class_2246.field_10128 || block == class_2246.field_10424 || block == class_2246.field_56562 || block == class_2246.field_56454;
   }

   public static boolean isTallGrassLike(class_2248 block) {
      return block == class_2246.field_10214 || block == class_2246.field_10313 || block == class_2246.field_56563;
   }

   public static int getBlockColor(class_1920 world, class_2338 pos, class_6539 resolver) {
      VisualsModule module = VisualsModule.getInstance();
      // A disabled or absent module, a null world or a null pos yields -1 before the resolver is
      // examined.
      if (module != null && module.isEnabled() && world != null && pos != null) {
         if (resolver == class_1163.field_5665) {
            class_2248 block = world.method_8320(pos).method_26204();
            if (block == class_2246.field_10219 && module.isGrassBlockTintEnabled()) {
               return module.getGrassBlockTintColor();
            }

            if (isGrassLike(block) && module.isGrassTintEnabled()) {
               return module.getGrassTintColor();
            }

            if (isTallGrassLike(block) && module.isTallGrassTintEnabled()) {
               return module.getTallGrassTintColor();
            }

            // Fallback for blocks matching none of the groups above, or whose own toggle is off:
            // the first enabled of grass block, grass and tall grass wins. For example, a tall
            // grass block with only grass tint on falls through to the grass check and gets the
            // grass colour.
            if (module.isGrassBlockTintEnabled()) {
               return module.getGrassBlockTintColor();
            }

            if (module.isGrassTintEnabled()) {
               return module.getGrassTintColor();
            }

            return module.isTallGrassTintEnabled() ? module.getTallGrassTintColor() : -1;
         } else if (resolver == class_1163.field_5664 || resolver == class_1163.field_57104) {
            return module.isFoliageTintEnabled() ? module.getFoliageTintColor() : -1;
         } else {
            return resolver == class_1163.field_5666 ? (module.isWaterTintEnabled() ? module.getWaterTintColor() : -1) : -1;
         }
      } else {
         return -1;
      }
   }

   public static int getWorldTint(class_638 world) {
      VisualsModule module = VisualsModule.getInstance();
      // In the overworld an enabled tracers setting takes priority over the overworld sky tint.
      if (DimensionChecks.isOverworld(world)) {
         if (module.isTracersEnabled()) {
            return module.getTracersColor();
         }

         return module.isOverworldSkyTintEnabled() ? module.getOverworldSkyTintColor() : -1;
      }

      if (DimensionChecks.isNether(world) && module.isNetherSkyTintEnabled()) {
         return module.getNetherSkyTintColor();
      }

      return DimensionChecks.isEnd(world) && module.isEndSkyTintEnabled() ? module.getEndSkyTintColor() : -1;
   }

   public static int withFullAlpha(int color) {
      // Keeps the bits of color selected by one decoded mask and ORs a second decoded constant
      // over them.
      return lookupKey(26033, 3048383144477340045L) | color & lookupKey(20049, 3710869139792992876L);
   }

   public static int scaleBrightness(int color, float factor) {
      // Each channel is scaled and clamped on its own. For example, 0x00402010 with factor 10
      // gives red 640 clamped to 255, green 320 clamped to 255 and blue 160. The bits above blue,
      // red and green are kept through a decoded mask.
      int red = clamp(Math.round((color >> 16 & 255) * factor), 0, 255);
      int green = clamp(Math.round((color >> 8 & 255) * factor), 0, 255);
      int blue = clamp(Math.round((color & 255) * factor), 0, 255);
      return color & lookupKey(3366, 7656662075397396760L) | red << 16 | green << 8 | blue;
   }

   public static int blendColors(int from, int to, float progress) {
      // Progress is clamped to 0..1, and alpha uses the unsigned shift so it stays within 0..255.
      // For example, blending 0xFF000000 into 0x00FFFFFF at 0.5 gives 127.5 per channel, which
      // rounds to 128, so the result is 0x80808080.
      float t = Math.max(0.0F, Math.min(1.0F, progress));
      int alpha = Math.round(lerp((float)(from >>> 24 & 255), (float)(to >>> 24 & 255), t));
      int red = Math.round(lerp((float)(from >> 16 & 255), (float)(to >> 16 & 255), t));
      int green = Math.round(lerp((float)(from >> 8 & 255), (float)(to >> 8 & 255), t));
      int blue = Math.round(lerp((float)(from & 255), (float)(to & 255), t));
      return alpha << 24 | red << 16 | green << 8 | blue;
   }

   private static float lerp(float start, float end, float t) {
      return start + (end - start) * t;
   }

   private static int clamp(int value, int min, int max) {
      return Math.max(min, Math.min(max, value));
   }

   // Decodes an encoded integer constant and caches the result.
   private static int lookupKey(int id, long salt) {
      // The index must fall within the three-entry tables. The same id and salt always reach the
      // same slot, so each constant is decoded once and then served from cache as the low 32 bits
      // of keys xor salt.
      int index = id ^ (int)(salt & 32767L) ^ 21564;
      if (cache[index] == null) {
         cache[index] = (int)(keys[index] ^ salt);
      }

      return cache[index];
   }

   static {
      try {
         long seed = 2812130935230641451L;
         long[] parts = new long[3];
         int count = 0;
         String encoded;
         int length = (encoded = StringDecoder.decode("")).length();
         int end = 0;

         // Each 8-byte chunk forms one long, xored with the seed.
         while(true) {
            // The eight bytes are packed big-endian, first byte highest. parts has room for three
            // longs, and the loop ends once the read position reaches the string length.
            int start = end;
            end += 8;
            byte[] chunk = encoded.substring(start, end).getBytes(StringDecoder.decode(""));
            parts[count++] = (((long)chunk[0] & 255L) << 56 | ((long)chunk[1] & 255L) << 48 | ((long)chunk[2] & 255L) << 40 | ((long)chunk[3] & 255L) << 32 | ((long)chunk[4] & 255L) << 24 | ((long)chunk[5] & 255L) << 16 | ((long)chunk[6] & 255L) << 8 | (long)chunk[7] & 255L) ^ seed;
            if (end >= length) {
               // The remaining final fields are assigned in this exit branch, only after the key
               // table is complete.
               keys = parts;
               cache = new Integer[3];
               untintedGrassBlocks = new class_2248[]{class_2246.field_56562};
               mangroveBlocks = new class_2248[]{class_2246.field_56563};
               cropBlocks = new class_2248[]{class_2246.field_42731, class_2246.field_54714, class_2246.field_28673, class_2246.field_28674};
               break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, is passed on unchanged through rethrow, so the class fails
         // to initialize.
         throw rethrow(thrown);
      }
   }

   /**
    * The cast to the type parameter is not checked at runtime, so the original Throwable is thrown
    * as is without being wrapped or declared. The RuntimeException return type only lets callers
    * write throw.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }
}
