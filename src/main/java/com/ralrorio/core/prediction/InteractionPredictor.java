package com.ralrorio.core.prediction;

import com.ralrorio.strings.StringDecoder;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1511;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2708;
import net.minecraft.class_2743;
import net.minecraft.class_310;
import net.minecraft.class_3965;

public final class InteractionPredictor {

   private static class_2338 lastBlockPos;
   private static class_243 lastVec;
   private static final long hashSeedA;
   private static final long hashSeedB;
   private static final long hashSeedC;
   private static final double MOTION_FACTOR = 0.3D;
   private static long lastSampleTime;
   private static long sampleIndex;
   private static final Map<Long, ArrayDeque<Long>> pendingByTick;
   private static final long[] keyTable;
   private static final Long[] keyCache;


   private InteractionPredictor() {
   }

   public static boolean isEnabled() {
      return false;
   }

   public static void reset() {
   }

   public static boolean canPredict(class_1937 world, class_238 box, class_1657 player) {
      return false;
   }

   private static void clearCache() {
   }

   public static void onEntityUpdate(class_1297 entity) {
   }

   public static void setLastBlockPos(class_2338 pos) {
   }

   public static void onProjectileSpawn(class_1511 projectile) {
   }

   private static void handleProjectile(class_310 client, class_1511 projectile) {
   }

   public static void setLastVec(class_243 vec) {
   }

   public static boolean canPredictPacket(class_2708 packet) {
      return false;
   }

   public static void onPacket(class_2708 packet) {
   }

   public static boolean canPredictMove(class_2743 packet) {
      return false;
   }

   public static void tickPrediction() {
   }

   public static void onPlayerInteract(class_1657 player, class_1268 hand, class_3965 hitResult) {
   }

   public static void onInteractResult(class_1269 result) {
   }

   private static void handleProjectileClient(class_1511 projectile, class_310 client) {
   }

   private static void storePending(long targetId, ArrayDeque<Long> list) {
   }

   private static boolean matchPending(long targetId, Long shooterId) {
      return false;
   }

   private static ArrayDeque<Long> getPending(Long tick) {
      return null;
   }

   private static boolean isSamePlayer(class_1657 first, class_1657 second) {
      return false;
   }

   private static void onClientTick(class_310 client) {
   }

   private static long lookupKey(int idx, long mask) {
      return 0L;
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      try {
         long key = 3486016354354813463L;
         long[] keys = new long[6];
         int idx = 0;
         // The key table is packed into two encoded strings, eight bytes per entry.
         String encoded = StringDecoder.decode("");
         int length = encoded.length();
         int pos = 0;
         boolean secondPart = false;

         while(true) {
            int start = pos;
            pos += 8;
            byte[] bytes = encoded.substring(start, pos).getBytes(StringDecoder.decode(""));
            long combined = ((long)bytes[0] & 255L) << 56 | ((long)bytes[1] & 255L) << 48 | ((long)bytes[2] & 255L) << 40 | ((long)bytes[3] & 255L) << 32 | ((long)bytes[4] & 255L) << 24 | ((long)bytes[5] & 255L) << 16 | ((long)bytes[6] & 255L) << 8 | ((long)bytes[7] & 255L);
            keys[idx++] = combined ^ key;
            if(pos >= length) {
               if(secondPart) {
                  break;
               }

               encoded = StringDecoder.decode("");
               length = encoded.length();
               pos = 0;
               secondPart = true;
            }
         }

         keyTable = keys;
         keyCache = new Long[6];
         hashSeedA = lookupKey(1563, 8776738142795365954L);
         hashSeedC = lookupKey(11888, 5832913972532434477L);
         hashSeedB = lookupKey(14266, 1762585503600922594L);
         pendingByTick = new HashMap<>();
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }
}
