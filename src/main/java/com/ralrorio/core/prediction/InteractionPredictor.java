package com.ralrorio.core.prediction;

import com.ralrorio.core.mixins.ClientPlayerInteractionManagerInvoker;
import com.ralrorio.core.optimize.IdCounter;
import com.ralrorio.strings.StringDecoder;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1511;
import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2708;
import net.minecraft.class_2743;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_638;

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
      return PredictionGuard.isActive();
   }

   /** The player hit a crystal the client placed itself: it goes at once. */
   public static void onAttack(class_1297 target) {
      if (isEnabled() && target instanceof class_1511 crystal && crystal.method_5628() < 0) {
         crystal.method_5650(class_1297.class_5529.field_26998);
      }
   }

   public static void syncSlot() {
      class_310 client = class_310.method_1551();
      if (isEnabled() && client.field_1761 != null) {
         ((ClientPlayerInteractionManagerInvoker) client.field_1761).crescent$syncSelectedSlot();
      }
   }

   public static void reset() {
      clearCache();
      lastBlockPos = null;
      lastVec = null;
      lastSampleTime = 0L;
   }

   // A crystal fits only where no entity stands in its box
   public static boolean canPredict(class_1937 world, class_238 box, class_1657 player) {
      return world.method_8390(class_1297.class, box, entity -> !entity.method_31481()).isEmpty();
   }

   // Removes every crystal the client placed itself
   private static void clearCache() {
      class_638 world = class_310.method_1551().field_1687;
      for (ArrayDeque<Long> ids : pendingByTick.values()) {
         for (Long id : ids) {
            class_1297 local = world == null ? null : world.method_8469(id.intValue());
            if (local != null) {
               local.method_5650(class_1297.class_5529.field_26999);
            }
         }
      }
      pendingByTick.clear();
   }

   /** An entity came in from the server: a real crystal replaces the one the client placed at its spot. */
   public static void onEntityUpdate(class_1297 entity) {
      if (entity instanceof class_1511 crystal && crystal.method_5628() >= 0) {
         onProjectileSpawn(crystal);
      }
   }

   public static void setLastBlockPos(class_2338 pos) {
      lastBlockPos = pos;
   }

   public static void onProjectileSpawn(class_1511 projectile) {
      if (isEnabled()) {
         handleProjectile(class_310.method_1551(), projectile);
      }
   }

   private static void handleProjectile(class_310 client, class_1511 projectile) {
      if (client.field_1687 == null) {
         return;
      }
      long spot = projectile.method_24515().method_10063();
      for (ArrayDeque<Long> ids : pendingByTick.values()) {
         ids.removeIf(id -> {
            class_1297 local = client.field_1687.method_8469(id.intValue());
            if (local == null || local.method_31481()) {
               return true;
            }
            if (!matchPending(spot, local.method_24515().method_10063())) {
               return false;
            }
            local.method_5650(class_1297.class_5529.field_26999);
            return true;
         });
      }
      pendingByTick.values().removeIf(ArrayDeque::isEmpty);
   }

   /** The local pearl landed: the player is moved there now, and block placements wait for the server's teleport. */
   public static void setLastVec(class_243 vec) {
      class_310 client = class_310.method_1551();
      if (!isEnabled() || vec == null || client.field_1724 == null) {
         return;
      }
      lastVec = vec;
      lastSampleTime = System.currentTimeMillis();
      client.field_1724.method_5814(vec.field_1352, vec.field_1351, vec.field_1350);
      PearlHoldManager.startCooldown();
   }

   /** The server's teleport for the pearl the client already landed: the player stays where the client has him. */
   public static boolean canPredictPacket(class_2708 packet) {
      if (!isEnabled() || lastVec == null) {
         return false;
      }
      lastVec = null;
      return true;
   }

   // A teleport the client did not predict: vanilla applies it and the prediction is dropped
   public static void onPacket(class_2708 packet) {
      lastVec = null;
   }

   /** The knock-back of the predicted pearl's landing, sent to the local player: held back. */
   public static boolean canPredictMove(class_2743 packet) {
      class_310 client = class_310.method_1551();
      return isEnabled() && client.field_1724 != null && packet.method_11818() == client.field_1724.method_5628()
              && System.currentTimeMillis() - lastSampleTime <= hashSeedA;
   }

   /** Once a client tick: held anchor clicks are replayed and held pearl placements let go when their time is up. */
   public static void tickPrediction() {
      class_310 client = class_310.method_1551();
      AnchorTickHolder.releaseHold(client);
      PearlHoldManager.tickCooldown();
      onClientTick(client);
   }

   public static void onInteractBlock(class_1657 player, class_1268 hand, class_3965 hitResult) {
      class_310 client = class_310.method_1551();
      boolean crystal = isEnabled() && isSamePlayer(player, client.field_1724)
              && player.method_5998(hand).method_31574(class_1802.field_8301);
      setLastBlockPos(crystal ? hitResult.method_17777() : null);
   }

   /** A crystal placement the game accepted: the crystal is shown at once with a client id. */
   public static void onInteractResult(class_1269 result) {
      class_2338 pos = lastBlockPos;
      lastBlockPos = null;
      class_310 client = class_310.method_1551();
      if (pos == null || result == null || !result.method_23665() || client.field_1687 == null || client.field_1724 == null) {
         return;
      }
      class_238 box = new class_238(pos.method_10263(), pos.method_10264() + 1, pos.method_10260(),
              pos.method_10263() + 1, pos.method_10264() + 3, pos.method_10260() + 1);
      if (!canPredict(client.field_1687, box, client.field_1724)) {
         return;
      }
      class_1511 crystal = new class_1511(client.field_1687, pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5);
      handleProjectileClient(crystal, client);
   }

   private static void handleProjectileClient(class_1511 projectile, class_310 client) {
      int id = IdCounter.nextValue();
      projectile.method_5838(id);
      client.field_1687.method_53875(projectile);
      long tick = client.field_1687.method_8510();
      ArrayDeque<Long> ids = pendingByTick.containsKey(tick) ? pendingByTick.get(tick) : getPending(tick);
      ids.addLast((long) id);
      storePending(tick, ids);
   }

   private static void storePending(long targetId, ArrayDeque<Long> list) {
      pendingByTick.put(targetId, list);
   }

   private static boolean matchPending(long targetId, Long shooterId) {
      return shooterId != null && targetId == shooterId;
   }

   private static ArrayDeque<Long> getPending(Long tick) {
      return new ArrayDeque<>();
   }

   private static boolean isSamePlayer(class_1657 first, class_1657 second) {
      return first != null && second != null && first.method_5667().equals(second.method_5667());
   }

   // Crystals the server never sent go once their time is up
   private static void onClientTick(class_310 client) {
      if (client.field_1687 == null) {
         pendingByTick.clear();
         return;
      }
      long now = client.field_1687.method_8510();
      pendingByTick.entrySet().removeIf(entry -> {
         if (now - entry.getKey() <= hashSeedB) {
            return false;
         }
         for (Long id : entry.getValue()) {
            class_1297 local = client.field_1687.method_8469(id.intValue());
            if (local != null) {
               local.method_5650(class_1297.class_5529.field_26999);
            }
         }
         return true;
      });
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
