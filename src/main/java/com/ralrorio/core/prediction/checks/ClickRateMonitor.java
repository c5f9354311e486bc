package com.ralrorio.core.prediction.checks;

import com.ralrorio.strings.StringDecoder;

import net.minecraft.class_310;

public final class ClickRateMonitor {

   private static final double HIGH_CPS_LIMIT = 50.0D;
   private static final double SUSPICIOUS_CPS = 28.0D;
   private static final double DEVIATION_RATIO = 0.15D;
   private static final double LOW_CPS_LIMIT = 4.0D;
   private static final long cacheSeed;
   private static final long[][] clickTimes;
   private static final int[] clickCounts;
   private static final long[] lastClickTimes;
   static final int flagMask;
   private static final String[] messages;
   private static final long[] keyTable;
   private static final Long[] keyCache;


   private ClickRateMonitor() {
   }

   static void resetClicks() {
      clickCounts[0] = clickCounts[1] = 0;
      lastClickTimes[0] = lastClickTimes[1] = 0L;
   }

   public static void logClicks(int idx) {
      int flags = CheckActions.flagMask;
      if(flags == 0 && idx < 0) {
         return;
      }

      if(idx > 1) {
         return;
      }

      class_310 mc = class_310.method_1551();
      if(flags == 0 && mc.field_1724 == null) {
         return;
      }

      if(mc.field_1755 != null) {
         return;
      }

      long nanoTime = System.nanoTime();
      String cpsText = computeCps(idx, nanoTime, mc.method_47599());
      String category = cpsText;
      if(flags == 0) {
         if(cpsText == null) {
            return;
         }

         category = messages[0];
      }

      String prefix = idx == 0?messages[2]:messages[3];
      PredictionReporter.recordPrediction(category, prefix + cpsText);
   }

   static String computeCps(int idx, long nanoTime, int tick) {
      int flags = CheckActions.flagMask;
      long[] times = lastClickTimes;
      if(flags == 0) {
         // Clicks arriving faster than the minimum interval are ignored.
         if(times[idx] != 0L && nanoTime - lastClickTimes[idx] < lookupKey(31920, 6373629116674205674L)) {
            return null;
         }

         lastClickTimes[idx] = nanoTime;
         times = clickTimes[idx];
         times[clickCounts[idx]++] = nanoTime;
         if(clickCounts[idx] < 20) {
            return null;
         }

         clickCounts[idx] = 0;
         times = clickTimes[idx];
      }

      // Statistics over the last 20 clicks: mean interval and its standard deviation in milliseconds.
      double avgMs = (times[19] - times[0]) / 1000000.0D / 19.0D;
      double squareSumDev = 0.0D;

      for(int i = 1; i < 20; ++i) {
         double deviation = (times[i] - times[i - 1]) / 1000000.0D - avgMs;
         squareSumDev += deviation * deviation;
      }

      double deviationRatio = Math.sqrt(squareSumDev / 19.0D);
      double cps = 1000.0D / avgMs;
      if(cps > HIGH_CPS_LIMIT) {
         return String.format(messages[4], Double.valueOf(cps));
      }

      if(cps > SUSPICIOUS_CPS && deviationRatio < avgMs * DEVIATION_RATIO) {
         return String.format(messages[5], Double.valueOf(cps), Double.valueOf(deviationRatio));
      }

      if(cps > 9.0D && deviationRatio < LOW_CPS_LIMIT && tick >= 120) {
         return String.format(messages[1], Double.valueOf(cps), Double.valueOf(deviationRatio));
      }

      return null;
   }

   private static long lookupKey(int idx, long mask) {
      int slot = (idx ^ (int)mask ^ 7002) & 32767;
      if(keyCache[slot] == null) {
         keyCache[slot] = Long.valueOf(keyTable[slot] ^ mask);
      }

      return keyCache[slot].longValue();
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      try {
         String[] decodedStrings = new String[6];
         int count = 0;
         // Two encoded strings hold length-prefixed segments, each XOR-masked with a 7-byte key.
         String encoded = StringDecoder.decode("");
         int length = encoded.length();
         char segmentLength = '\u000b';
         int pos = -1;
         boolean secondPart = false;

         while(true) {
            ++pos;
            char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();

            for(int i = 0; i < chars.length; ++i) {
               int key;
               switch(i % 7) {
               case 0:
                  key = 12;
                  break;
               case 1:
                  key = 85;
                  break;
               case 2:
                  key = 90;
                  break;
               case 3:
                  key = 27;
                  break;
               case 4:
                  key = 114;
                  break;
               case 5:
                  key = 3;
                  break;
               default:
                  key = 55;
               }

               chars[i] = (char)(chars[i] ^ key);
            }

            decodedStrings[count++] = (new String(chars)).intern();
            if((pos += segmentLength) < length) {
               segmentLength = encoded.charAt(pos);
               continue;
            }

            if(secondPart) {
               break;
            }

            encoded = StringDecoder.decode("");
            length = encoded.length();
            segmentLength = '\b';
            pos = -1;
            secondPart = true;
         }

         messages = new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
         flagMask = (int)(0xC2A00AA308D6D7BFL ^ 0x3CBFA96108D6D7ABL);
         long key1 = 5041098023897677672L;
         long[] keyTable1 = new long[2];
         int idx = 0;
         String encodedKeys = StringDecoder.decode("");
         int keysLength = encodedKeys.length();
         int keyPos = 0;

         do {
            int start = keyPos;
            keyPos += 8;
            byte[] bytes = encodedKeys.substring(start, keyPos).getBytes(StringDecoder.decode(""));
            keyTable1[idx++] = (((long)bytes[0] & 255L) << 56 | ((long)bytes[1] & 255L) << 48 | ((long)bytes[2] & 255L) << 40 | ((long)bytes[3] & 255L) << 32 | ((long)bytes[4] & 255L) << 24 | ((long)bytes[5] & 255L) << 16 | ((long)bytes[6] & 255L) << 8 | ((long)bytes[7] & 255L)) ^ key1;
         } while(keyPos < keysLength);

         keyTable = keyTable1;
         keyCache = new Long[2];
         cacheSeed = lookupKey(1292, 1402983895184154199L);
         clickTimes = new long[2][20];
         clickCounts = new int[2];
         lastClickTimes = new long[2];
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }
}
