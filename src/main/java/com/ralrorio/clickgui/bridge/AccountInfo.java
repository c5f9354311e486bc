/*
 * Builds a throttled summary of the signed-in player for a profile page: name, UUID, how many
 * non-hat cosmetics are owned out of the total, and the linked-account status. snapshot() is the
 * single entry point. At most once a minute it starts a daemon thread that downloads a cosmetics
 * manifest for the player's UUID and passes it to applyManifest, which rewrites the link fields.
 * Snapshots are cached for 1.5 seconds, and a finished fetch zeroes snapshotTime so the next call
 * rebuilds with the new fields. All state is static and volatile because both the UI caller and
 * the fetch thread touch it.
 */
package com.ralrorio.clickgui.bridge;

import com.ralrorio.boosters.CosmeticsConfig;
import com.ralrorio.clickgui.model.CosmeticItem;
import com.ralrorio.clickgui.model.Services;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.UUID;

import net.minecraft.class_310;

public final class AccountInfo {

   public static final boolean ENABLED = false;
   /**
    * Link state is written by applyManifest on the fetch thread and read by snapshot(). It stays
    * false or empty until a manifest arrives.
    */
   private static volatile boolean discordLinked;
   private static volatile boolean discordKnown;
   private static volatile String discordName = "";
   /**
    * Records when a fetch was started, not when it finished. The 60-second throttle counts from
    * here even when the fetch fails or never starts.
    */
   private static volatile long lastFetchTime;
   /**
    * True while a fetch thread runs, so snapshot() starts no second one. The thread's finally
    * block clears it.
    */
   private static volatile boolean fetching;
   private static volatile Snapshot cachedSnapshot;
   private static volatile long snapshotTime;

   private AccountInfo() {
   }

   public static Snapshot snapshot() {
      long now = System.currentTimeMillis();
      class_310 mc = class_310.method_1551();
      // lastFetchTime is set before the call, so a player without a UUID also waits 60 seconds
      // before the next attempt.
      if (!fetching && now - lastFetchTime > 60000L) {
         lastFetchTime = now;
         fetchCosmetics(mc);
      }

      Snapshot cached = cachedSnapshot;
      // A snapshot built at t=10000 is returned by a call at t=11499 and rebuilt by a call at
      // t=11500.
      if (cached != null && now - snapshotTime < 1500L) {
         return cached;
      } else {
         int owned = 0;
         int total = 0;

         try {
            for (String section : Services.cosmetics.sections()) {
               // Hats count toward neither the owned count nor the total. If the cosmetic store
               // throws, the counts keep whatever was reached so far.
               if (!"Hats".equals(section)) {
                  for (CosmeticItem item : Services.cosmetics.items(section)) {
                     ++total;
                     if (item.owned()) {
                        ++owned;
                     }
                  }
               }
            }
         } catch (Throwable ignored) {
         }

         // Without a session the name falls back to "Player" and the UUID to null.
         String name = mc.method_1548() == null ? "Player" : mc.method_1548().method_1676();
         UUID uuid = mc.method_1548() == null ? null : mc.method_1548().method_44717();
         Snapshot built = new Snapshot(name, uuid, owned, total, discordKnown, discordLinked, discordName, 0);
         cachedSnapshot = built;
         snapshotTime = now;
         return built;
      }
   }

   private static void fetchCosmetics(class_310 mc) {
      UUID id = mc.method_1548() == null ? null : mc.method_1548().method_44717();
      // No UUID means no request is sent, and fetching stays false.
      if (id != null) {
         fetching = true;
         Thread thread = new Thread(() -> {
            try {
               // The UUID is sent without dashes as a query parameter, and the request times out
               // after 6 seconds.
               HttpRequest request = HttpRequest.newBuilder(URI.create(CosmeticsConfig.resolveBaseUrl()
                     + "/api/cosmetics/manifest?uuid="
                     + id.toString().replace("-", "")))
                  .timeout(Duration.ofSeconds(6L))
                  .GET()
                  .build();
               HttpResponse<String> response = HttpClient.newHttpClient()
                  .send(request, HttpResponse.BodyHandlers.ofString());
               // Only 2xx responses are applied. Network and parse errors are swallowed, which
               // leaves the previous link state in place.
               if (response.statusCode() / 100 == 2) {
                  applyManifest(JsonParser.parseString(response.body()).getAsJsonObject());
               }
            } catch (Throwable ignored) {
            } finally {
               fetching = false;
               // Zeroing snapshotTime forces the next snapshot() to rebuild instead of serving a
               // copy made before the manifest landed.
               snapshotTime = 0L;
            }
         }, "Crescent-ProfilePage");
         thread.setDaemon(true);
         thread.start();
      }
   }

   static void applyManifest(JsonObject json) {
      // A "discord" object decides the result on its own: known becomes true, linked follows its
      // "linked" flag (missing means false), and the name is kept only if it is a primitive.
      if (json.has("discord") && json.get("discord").isJsonObject()) {
         JsonObject discord = json.getAsJsonObject("discord");
         discordKnown = true;
         discordLinked = discord.has("linked") && discord.get("linked").getAsBoolean();
         discordName = discord.has("name") && discord.get("name").isJsonPrimitive()
            ? discord.get("name").getAsString()
            : "";
      } else {
         // Without a discord block, a role or a staff/booster cape counts as linked.
         boolean linked = json.has("role") && json.get("role").isJsonPrimitive() && !json.get("role").getAsString().isBlank();
         if (json.has("owned") && json.get("owned").isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray("owned")) {
               // A non-primitive array element makes getAsString throw. On the fetch thread that
               // exception is caught before any field below is assigned.
               String key = element.getAsString();
               if (key.equals("cape:booster_crescent")
                  || key.equals("cape:discord_staff")
                  || key.equals("cape:crescent_staff")) {
                  linked = true;
               }
            }
         }

         // In this branch known and linked are always equal, so an unlinked result reads as
         // unknown, and the name is always cleared.
         discordKnown = linked;
         discordLinked = linked;
         discordName = "";
      }
   }

   public record Snapshot(String name, UUID uuid, int owned, int total, boolean discordKnown, boolean discordLinked,
      String discordName, int coins) {
   }
}
