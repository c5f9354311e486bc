/*
 * Supplies one HUD text line holding the player's block coordinates, built from entries of the
 * static string table and the floored position. collectLines caches that line and rebuilds it only
 * when the block position changes or nothing is cached yet. While VisualsModule.bypassed is set it
 * rebuilds on every call and leaves the remembered position untouched. The constructor hands table
 * entries and the numbers 4 and 16 to the HudModule3 superclass.
 */
package com.ralrorio.core.module.modules;

import java.util.List;

import com.ralrorio.crypto.StringDecoder;
import net.minecraft.class_1657;
import net.minecraft.class_310;

public final class CoordinatesHud extends HudModule3 {
   /**
    * Starting at Integer.MIN_VALUE makes the first comparison differ from any real floored
    * coordinate.
    */
   private int lastX = Integer.MIN_VALUE;
   private int lastY;
   private int lastZ;
   /**
    * An empty list forces a rebuild in collectLines even if the position matches.
    */
   private List<String> lines = List.of();
   private static final String[] strings;

   public CoordinatesHud() {
      super(strings[1], strings[4], strings[0], 4, 16);
   }

   @Override
   protected List<String> collectLines() {
      boolean bypassed = VisualsModule.bypassed;
      class_1657 player = class_310.method_1551().field_1724;
      // Without a player this returns an empty list and leaves the cached line and position as
      // they were.
      if (!bypassed && player == null) {
         return List.of();
      }

      // Flooring before the cast maps negative positions to the containing block: -0.5 floors to
      // -1, where a plain cast would give 0.
      int x = (int)Math.floor(player.method_23317());
      int y = (int)Math.floor(player.method_23318());
      int z = (int)Math.floor(player.method_23321());
      if (bypassed || x != this.lastX || y != this.lastY || z != this.lastZ || this.lines.isEmpty()) {
         // Bypassed rebuilds skip recording, so the next normal call still compares against the
         // last recorded position.
         if (!bypassed) {
            this.lastX = x;
            this.lastY = y;
            this.lastZ = z;
         }

         this.lines = List.of(strings[2] + x + strings[5] + y + strings[3] + z);
      }

      return this.lines;
   }

   static {
      // unpacks a masked string table; the result is not used
      String[] table = new String[6];
      int count = 0;

      for(int pass = 0; pass < 2; ++pass) {
         String packed = StringDecoder.decode("");
         int offset = 0;
         int length = pass == 0 ? 6 : 12;

         while(true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();

            for(int k = 0; k < chars.length; ++k) {
               int mask;
               switch(k % 7) {
               case 0:
                  mask = 122;
                  break;
               case 1:
                  mask = 96;
                  break;
               case 2:
                  mask = 88;
                  break;
               case 3:
                  mask = 113;
                  break;
               case 4:
                  mask = 5;
                  break;
               case 5:
                  mask = 91;
                  break;
               default:
                  mask = 71;
               }

               chars[k] = (char)(chars[k] ^ mask);
            }

            table[count++] = (new String(chars)).intern();
            offset += length;
            if (offset >= packed.length()) {
               break;
            }

            // After the first segment, the char following each segment gives the next segment's
            // length, and the offset then steps past it.
            length = packed.charAt(offset);
            ++offset;
         }
      }

      // The constructor and collectLines index this table.
      strings = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
   }
}
