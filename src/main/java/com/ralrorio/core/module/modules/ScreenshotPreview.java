/*
 * Draws a fixed 160 by 90 screenshot preview: the constructor keeps the file path, and each render
 * asks ShotThumbs for the loaded picture, draws it inset by two pixels and puts a caption strip
 * over its lower edge. method_61989 switches the stored visibility once the elapsed time reaches
 * 4000 times the manager's factor, and method_61988 reports that value. The caption and colors
 * come from a static block that builds a four-entry key table, and decryptInt turns an index and
 * seed pair into a cached int from that table.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.gui.ShotThumbs;
import com.ralrorio.strings.StringDecoder;

import java.nio.file.Path;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_368;
import net.minecraft.class_374;

final class ScreenshotPreview implements class_368 {
   private static final String caption;
   private static final int labelColor;
   private static final int textColor;
   private final Path picturePath;
   /**
    * Starts as field_2210 and stays that way until method_61989 sees the time threshold passed.
    */
   private class_368.class_369 visibility = class_368.class_369.field_2210;
   private static final long[] encodedKeys;
   private static final Integer[] cache;

   ScreenshotPreview(Path picturePath) {
      this.picturePath = picturePath;
   }

   public class_368.class_369 method_61988() {
      return this.visibility;
   }

   public void method_61989(class_374 manager, long time) {
      // The threshold scales with the manager's factor: with 1.0 the switch happens at time 4000,
      // with 2.0 at 8000.
      this.visibility = time >= 4000.0D * manager.method_48221() ? class_368.class_369.field_2209 : class_368.class_369.field_2210;
   }

   public int method_29049() {
      return 160;
   }

   public int method_29050() {
      return 90;
   }

   public void method_1986(class_332 context, class_327 textRenderer, long time) {
      boolean skip = VisualsModule.debugFlag;
      context.method_25294(0, 0, 160, 90, decryptInt(19618, 3490073634932103055L));
      // The picture can be null while it is not available, in which case only the background and
      // the caption strip are drawn.
      ShotThumbs.Picture picture = ShotThumbs.getPicture(this.picturePath);
      if (skip) {
         return;
      }

      if (picture != null) {
         ShotThumbs.drawPicture(context, picture, 2, 2, 156, 86);
      }

      // The strip spans y 74 to 88 over the bottom of the picture, and the caption is drawn inside
      // it at y 77 with color -1.
      context.method_25294(2, 74, 158, 88, decryptInt(24295, 2370380900937270728L));
      context.method_25303(textRenderer, caption, 6, 77, -1);
   }

   // looks up a key from the packed table and caches the result
   private static int decryptInt(int index, long seed) {
      // The low 15 bits of the seed are mixed with the index and a constant to give the slot,
      // which must land in 0 to 3 because both tables hold four entries.
      int decIndex = index ^ (int) (seed & 32767L) ^ 23341;
      // A null entry means the value has not been computed yet, so each slot is XORed only once.
      if (cache[decIndex] == null) {
         cache[decIndex] = (int) (encodedKeys[decIndex] ^ seed);
      }

      return cache[decIndex];
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      try {
         char[] chars = StringDecoder.decode("").toCharArray();
         int i = 0;

         for(int length = chars.length; i < length; ++i) {
            // Each character is XORed with a repeating seven-value pattern chosen by its position.
            chars[i] ^= new int[]{71, 66, 18, 50, 73, 81, 74}[i % 7];
         }

         caption = (new String(chars)).intern();
         encodedKeys = new long[4];
         int index = 0;

         // the keys are spread over two packed strings, eight bytes per key
         for(int part = 0; part < 2; ++part) {
            String packed = StringDecoder.decode("");
            int length = packed.length();
            int offset = 0;

            do {
               byte[] bytes = packed.substring(offset, offset + 8).getBytes(StringDecoder.decode(""));
               offset += 8;
               // Eight characters become eight bytes packed big-endian into one long, which is
               // then XORed with a fixed mask.
               encodedKeys[index++] = ((bytes[0] & 255L) << 56 | (bytes[1] & 255L) << 48 | (bytes[2] & 255L) << 40 | (bytes[3] & 255L) << 32 | (bytes[4] & 255L) << 24 | (bytes[5] & 255L) << 16 | (bytes[6] & 255L) << 8 | bytes[7] & 255L) ^ 6896016841060865911L;
            } while (offset < length);
         }

         // The cache must exist before the decryptInt calls just below, or they would fail on a
         // null array.
         cache = new Integer[4];
         textColor = decryptInt(16220, 1440352829949961330L);
         labelColor = decryptInt(4856, 7869755660655806932L);
      } catch (Throwable thrown) {
         // Throwing the returned value tells the compiler the catch never completes normally, so
         // the final fields count as assigned, while any failure, checked or not, is rethrown
         // unchanged.
         throw sneakyThrow(thrown);
      }
   }
}
