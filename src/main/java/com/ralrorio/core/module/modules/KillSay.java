/*
 * Sends a configured chat line a set number of ticks after a kill or a matching incoming chat
 * message, with a cooldown between sends. Events arrive through onKill, onChatMessage and
 * markCombat. Each accepted event goes through startCooldown, which arms the ticksLeft countdown.
 * onTick counts it down and hands the message to sendChatMessage. A static initializer fills the
 * string and long tables before any instance exists, and the constructor reads its labels and
 * default text from those tables.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.cosmetics.renderer.KillEffects;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.StringSetting;
import com.ralrorio.util.StringDecoder;

import lombok.Getter;

import net.minecraft.class_1657;
import net.minecraft.class_310;

public final class KillSay extends Module {
   private static final long classKey;
   /**
    * Set by each constructor call, so it refers to the most recently created module.
    */
   @Getter   private static KillSay instance;
   private final StringSetting message;
   private final DoubleSetting delay;
   private final DoubleSetting cooldown;
   private final DoubleSetting range;
   private final StringSetting trigger;
   /**
    * -1 means nothing is pending; 0 or more is the number of ticks left before the message is
    * sent.
    */
   private int ticksLeft = -1;
   /**
    * Written only by markCombat while the module is enabled; onKill compares against it for its
    * grace-period check.
    */
   private long lastEnableTime;
   /**
    * Starts at 0, so the first event always passes the cooldown check because now minus 0 is far
    * larger than any cooldown.
    */
   private long lastSendTime;
   private static final String[] strings;
   private static final long[] encodedLongs;
   private static final Long[] decodedLongs;

   static {
      try {
         // Unpacks two segments of length-prefixed, XOR-encoded strings
         String[] unpacked = new String[8];
         int count = 0;
         String packed = StringDecoder.decode("");
         int packedLength = packed.length();
         // The first chunk in each segment has a fixed length; every later chunk takes its length
         // from the character just past the previous chunk.
         int chunkLength = 10;
         int index = -1;
         boolean secondSegment = false;
         while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
               int xorKey;
               // The XOR key cycles every 7 characters, restarting at each chunk because pos
               // starts at 0 per chunk.
               switch (pos % 7) {
                  case 0:
                     xorKey = 66;
                     break;
                  case 1:
                     xorKey = 96;
                     break;
                  case 2:
                     xorKey = 58;
                     break;
                  case 3:
                     xorKey = 46;
                     break;
                  case 4:
                     xorKey = 93;
                     break;
                  case 5:
                     xorKey = 89;
                     break;
                  default:
                     xorKey = 4;
                     break;
               }
               chars[pos] = (char) (chars[pos] ^ xorKey);
            }
            unpacked[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
               chunkLength = packed.charAt(index);
               continue;
            }
            if (secondSegment) {
               break;
            }
            packed = StringDecoder.decode("");
            packedLength = packed.length();
            chunkLength = 12;
            index = -1;
            secondSegment = true;
         }

         strings = new String[]{StringDecoder.decode(""),
               StringDecoder.decode(""),
               StringDecoder.decode(""),
               StringDecoder.decode(""),
               StringDecoder.decode(""),
               StringDecoder.decode(""),
               StringDecoder.decode(""),
               StringDecoder.decode("")};

         // Reads 8-byte big-endian blocks and unmasks them into the long table
         long mask = 2745508669668871562L;
         long[] longs = new long[2];
         int longCount = 0;
         String packedLongs = StringDecoder.decode("");
         int packedLongsLength = packedLongs.length();
         int offset = 0;
         do {
            int start = offset;
            offset += 8;
            byte[] bytes = packedLongs.substring(start, offset)
                  .getBytes(StringDecoder.decode(""));
            // The first byte becomes the most significant. For example, bytes 0,0,0,0,0,0,1,2 give
            // 258 before the mask is applied.
            longs[longCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                  | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                  | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                  | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
         } while (offset < packedLongsLength);
         encodedLongs = longs;
         decodedLongs = new Long[2];
         classKey = decodeLong(14892, 1559408097088462103L);
      } catch (Throwable thrown) {
         // Rethrows the original throwable unchanged, so any failure here aborts class
         // initialization.
         throw sneakyThrow(thrown);
      }
   }

   public KillSay() {
      super(strings[3], strings[4], ModuleCategory.PLAYER, false);
      this.message = new StringSetting(strings[1], strings[7], 100);
      this.delay = new DoubleSetting(strings[2], 0.0D, 60.0D, 5.0D, 1.0D);
      this.cooldown = new DoubleSetting(strings[5], 0.0D, 30.0D, 3.0D, 0.5D);
      this.range = new DoubleSetting(strings[0], 4.0D, 50.0D, 24.0D, 1.0D);
      this.trigger = new StringSetting(strings[6], "", 64);
      instance = this;
      this.addSettings(this.message, this.delay, this.cooldown, this.range, this.trigger);
   }

   private long getCooldownMillis() {
      // Converts seconds to milliseconds, rounding to the nearest millisecond; for example, 2.5
      // gives 2500.
      return Math.round(this.cooldown.getValue() * 1000.0D);
   }

   public void onDisable() {
      // Drops any pending send so the message cannot go out after the module is turned off.
      this.ticksLeft = -1;
   }

   public void onTick() {
      // With ticksLeft 5, five ticks decrement it to 0 and the sixth tick sends; with 0, the next
      // tick sends.
      if (this.ticksLeft >= 0) {
         if (this.ticksLeft == 0) {
            sendChatMessage(this.message.getValue());
            this.ticksLeft = -1;
            return;
         }

         --this.ticksLeft;
      }
   }

   public void markCombat() {
      if (this.isEnabled()) {
         this.lastEnableTime = System.currentTimeMillis();
      }
   }

   public void onKill(class_1657 killer) {
      // A send that is already pending blocks new triggers until it fires.
      if (this.isEnabled() && this.ticksLeft < 0) {
         class_1657 player = this.mc.field_1724;
         if (player != null && killer != player) {
            long now = System.currentTimeMillis();
            if (now - this.lastSendTime >= this.getCooldownMillis()) {
               // Kills attributed to the local player trigger immediately. Other kills count only
               // if markCombat ran within the grace period and the killer is within the range
               // setting.
               if (KillEffects.localPlayerBlamed(killer)) {
                  this.startCooldown(now);
               } else {
                  long timeSinceEnable = now - this.lastEnableTime;
                  long enableGracePeriod = decodeLong(13267, 5279614701480793321L);
                  if (timeSinceEnable <= enableGracePeriod) {
                     float distance = this.mc.field_1724.method_5739(killer);
                     // Written as not-greater-than, so a distance exactly equal to the range still
                     // qualifies.
                     if (!(distance > this.range.getFloatValue())) {
                        this.startCooldown(now);
                     }
                  }
               }
            }
         }
      }
   }

   public void onChatMessage(String msg) {
      if (this.isEnabled() && this.ticksLeft < 0 && msg != null && !msg.isEmpty()) {
         String triggerText = this.trigger.getValue().trim();
         // The match is a case-insensitive substring test on the trimmed trigger; an empty trigger
         // disables chat triggering.
         if (!triggerText.isEmpty() && msg.toLowerCase().contains(triggerText.toLowerCase())) {
            long now = System.currentTimeMillis();
            if (now - this.lastSendTime >= this.getCooldownMillis()) {
               this.startCooldown(now);
            }
         }
      }
   }

   private void startCooldown(long now) {
      this.lastSendTime = now;
      // The delay setting is truncated to whole ticks and floored at 0; for example, 5.0 gives 5.
      this.ticksLeft = Math.max(0, (int)this.delay.getValue());
   }

    public static void sendChatMessage(String input) {
      class_310 client = class_310.method_1551();
      // Nothing is sent for blank text, or while the network handler or the player is absent.
      if (input != null && !input.isBlank() && client.method_1562() != null && client.field_1724 != null) {
         // Input with the decoded prefix loses its first character and goes through a different
         // network-handler method from plain text.
         if (input.startsWith(StringDecoder.decode(""))) {
            client.method_1562().method_45730(input.substring(1));
         } else {
            client.method_1562().method_45729(input);
         }

      }
   }

   // Unmasks an entry of the long table on first use and caches it
   private static long decodeLong(int id, long key) {
      // The slot is masked to 15 bits and must fall inside the two-entry tables; once unmasked, a
      // value is cached as a boxed Long.
      int slot = (id ^ (int) key ^ 0x673b) & 0x7fff;
      if (decodedLongs[slot] == null) {
         decodedLongs[slot] = encodedLongs[slot] ^ key;
      }
      return decodedLongs[slot];
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
