/*
 * Supplies a fixed set of sample configuration profiles and the rules for stripping a profile down
 * before it is shared or applied. sanitizeProfile is the core. It keeps only module enabled flags
 * and simple setting values, and drops excluded modules, key bindings, identity fields and strings
 * that look like links, addresses or paths. The built-in samples pass through that filter when
 * first listed, and apply() runs it again before handing the data to ProfileStore and saving. A
 * separate set of profile ids marked as shared is loaded lazily from a JSON file and rewritten on
 * every change.
 */
package com.ralrorio.clickgui.bridge;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.profile.ProfileStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

public final class CommunityConfigs {

   public static final boolean ENABLED = true;
   /**
    * These modules are never copied into a sanitized profile, whatever they contain.
    */
   static final Set<String> EXCLUDED_MODULES = Set.of("Chat", "Anti Alt", "Auto Text", "Discord RPC");
   /**
    * Matches case-insensitively when "key" ends the name, optionally after a prefix ending in
    * whitespace and optionally followed by digits. "Toggle Key", "Command key 1" and "Key2" match;
    * "Keystrokes" and "Monkey" do not.
    */
   private static final Pattern KEY_SETTING_PATTERN = Pattern.compile("(?i)^(.*\\s)?key(\\s?\\d+)?$");
   /**
    * Only exact names match, ignoring case: "Skin Username" matches, "Username Color" does not.
    */
   private static final Pattern IDENTITY_SETTING_PATTERN = Pattern.compile("(?i)^(sends|skin username|username|name)$");
   /**
    * listBuiltIns builds this once under the class lock, and afterwards it is only read.
    */
   private static List<Shared> builtInConfigs;
   /**
    * Null until the first loadSharedIds call. After that, setShared mutates this same set in
    * place.
    */
   private static Set<String> sharedIds;

   private CommunityConfigs() {
   }

   /**
    * A missing, non-primitive or false "enabled" value all count as disabled.
    */
   private static boolean isModuleEnabled(JsonObject module) {
      return module.has("enabled") && module.get("enabled").isJsonPrimitive() && module.get("enabled").getAsBoolean();
   }

   /**
    * The output always has "v":1 and a "modules" object, even for null input, so callers can read
    * modules without checking for them.
    */
   public static JsonObject sanitizeProfile(JsonObject profileData) {
      JsonObject out = new JsonObject();
      out.addProperty("v", 1);
      JsonObject modulesOut = new JsonObject();
      out.add("modules", modulesOut);
      if (profileData == null) {
         return out;
      } else {
         JsonObject data;
         try {
            // If normalization throws, the raw object is used instead.
            data = ProfileStore.normalize(profileData);
         } catch (Throwable ignored) {
            data = profileData;
         }

         if (data != null && data.has("modules") && data.get("modules").isJsonObject()) {
            for (Entry<String, JsonElement> moduleEntry : data.getAsJsonObject("modules").entrySet()) {
               // Non-object module values are dropped along with the excluded modules. Each kept
               // module gets its enabled flag recomputed and a fresh settings object.
               if (!EXCLUDED_MODULES.contains(moduleEntry.getKey()) && moduleEntry.getValue().isJsonObject()) {
                  JsonObject source = moduleEntry.getValue().getAsJsonObject();
                  JsonObject moduleOut = new JsonObject();
                  moduleOut.addProperty("enabled", isModuleEnabled(source));
                  JsonObject settingsOut = new JsonObject();
                  if (source.has("settings") && source.get("settings").isJsonObject()) {
                     for (Entry<String, JsonElement> settingEntry : source.getAsJsonObject("settings").entrySet()) {
                        String settingName = settingEntry.getKey();
                        // The patterns are tested only against the text after the last separator
                        // character, but the original full key is what gets written out.
                        int slash = settingName.lastIndexOf('/');
                        if (slash >= 0) {
                           settingName = settingName.substring(slash + 1);
                        }

                        // Skip key bindings, identity fields and text that may hold personal data.
                        if (!KEY_SETTING_PATTERN.matcher(settingName).matches()
                           && !IDENTITY_SETTING_PATTERN.matcher(settingName).matches()
                           && settingEntry.getValue().isJsonPrimitive()) {
                           // Strings over 64 characters, or containing "://", "@", a slash or a
                           // backslash, are skipped. Numbers and booleans always pass, so a color value such
                           // as 1291911167 is kept.
                           if (settingEntry.getValue().getAsJsonPrimitive().isString()) {
                              String textValue = settingEntry.getValue().getAsString();
                              if (textValue.length() > 64
                                 || textValue.contains("://")
                                 || textValue.contains("@")
                                 || textValue.contains("/")
                                 || textValue.contains("\\")) {
                                 continue;
                              }
                           }

                           // Nested objects and arrays never get here, because only primitives
                           // pass the check above.
                           settingsOut.add(settingEntry.getKey(), settingEntry.getValue());
                        }
                     }
                  }

                  moduleOut.add("settings", settingsOut);
                  modulesOut.add(moduleEntry.getKey(), moduleOut);
               }
            }

            return out;
         } else {
            // A profile without a modules object yields the empty shell.
            return out;
         }
      }
   }

   private static JsonObject parseProfile(String raw) {
      return sanitizeProfile(JsonParser.parseString(raw).getAsJsonObject());
   }

   /**
    * ageH is hours before the build time, so an ageH of 5 gives an updatedAt of now minus
    * 18,000,000 ms. Counts are taken after sanitizing, so excluded modules are not counted.
    */
   private static Shared createShared(String id, String name, String author, int downloads, long ageH, String blurb, String raw) {
      JsonObject data = parseProfile(raw);
      JsonObject modules = data.getAsJsonObject("modules");
      int moduleCount = modules.size();
      int enabledModuleCount = 0;

      for (Entry<String, JsonElement> moduleEntry : modules.entrySet()) {
         // Every value here is an object, because sanitizeProfile writes only objects into
         // modules.
         if (isModuleEnabled(moduleEntry.getValue().getAsJsonObject())) {
            ++enabledModuleCount;
         }
      }

      return new Shared(
         id, name, author, moduleCount, enabledModuleCount, downloads, System.currentTimeMillis() - ageH * 3600000L, blurb, data
      );
   }

   public static synchronized List<Shared> listBuiltIns() {
      if (builtInConfigs == null) {
         List<Shared> list = new ArrayList<>();
         // This sample shows the filter at work. openKey and cosmetics are dropped, Chat is
         // excluded, and both Toggle Keys and Zoom Key are removed. That leaves 6 modules, all
         // enabled.
         list.add(createShared("s-nightowl-clean", "Clean Crystal HUD", "NightOwl", 412, 5L, "Small HUD, no clutter, zoom and fullbright on.", "{\"openKey\":344,\"cosmetics\":{\"cape\":\"x\"},\"modules\":{\"FPS\":{\"enabled\":true,\"settings\":{\"Toggle Key\":-1}},\"Ping\":{\"enabled\":true,\"settings\":{}},\"Keystrokes\":{\"enabled\":true,\"settings\":{\"Toggle Key\":71}},\"Fullbright\":{\"enabled\":true,\"settings\":{}},\"Zoom\":{\"enabled\":true,\"settings\":{\"Zoom Key\":67}},\"Clean View\":{\"enabled\":true,\"settings\":{\"Hide Stuck Arrows\":true,\"Hide Fire Overlay\":true}},\"Chat\":{\"enabled\":true,\"settings\":{\"Command key 1\":72}}}}"));
         list.add(createShared("s-pixelfox-pvp", "Duel Ready", "pixelfox", 268, 20L, "Hit info, armor and totem counters for 1v1s.", "{\"modules\":{\"CPS\":{\"enabled\":true,\"settings\":{}},\"Combo Counter\":{\"enabled\":true,\"settings\":{}},\"Armor HUD\":{\"enabled\":true,\"settings\":{}},\"Totem Counter\":{\"enabled\":true,\"settings\":{}},\"Damage Tint\":{\"enabled\":true,\"settings\":{\"Color\":1291911167}},\"Hide Armor\":{\"enabled\":false,\"settings\":{}}}}"));
         list.add(createShared("s-ember-minimal", "Bare Minimum", "ember", 190, 52L, "Only FPS and coordinates. Everything else off.", "{\"modules\":{\"FPS\":{\"enabled\":true,\"settings\":{}},\"Coordinates\":{\"enabled\":true,\"settings\":{}}}}"));
         list.add(createShared("s-voidwalker-vis", "Soft Sky", "Voidwalker", 143, 96L, "Calm sky, no fog, hidden plants.", "{\"modules\":{\"No Fog\":{\"enabled\":true,\"settings\":{}},\"Hide Plants\":{\"enabled\":true,\"settings\":{}},\"Skies\":{\"enabled\":true,\"settings\":{}},\"Motion Blur\":{\"enabled\":false,\"settings\":{}},\"Time Changer\":{\"enabled\":false,\"settings\":{}}}}"));
         // Anti Alt is excluded and "Save clip key" matches the key pattern. That leaves 3
         // modules, 2 of them enabled.
         list.add(createShared("s-mintchip-stream", "Stream Safe", "mintchip", 97, 170L, "Hides personal info; clips and music panel on.", "{\"modules\":{\"Clips\":{\"enabled\":true,\"settings\":{\"Save clip key\":297}},\"Music\":{\"enabled\":true,\"settings\":{}},\"Server Info\":{\"enabled\":false,\"settings\":{}},\"Anti Alt\":{\"enabled\":true,\"settings\":{\"Skin Username\":\"x\"}}}}"));
         list.add(createShared("s-rowan-lowend", "Low-End Boost", "rowan", 331, 240L, "Optimizers and fog off for older PCs.", "{\"modules\":{\"Optimizers\":{\"enabled\":true,\"settings\":{}},\"No Particles\":{\"enabled\":true,\"settings\":{}},\"No Fog\":{\"enabled\":true,\"settings\":{}},\"FPS\":{\"enabled\":true,\"settings\":{}}}}"));
         // The list is stored unmodifiable, so every caller shares the same instance.
         builtInConfigs = Collections.unmodifiableList(list);
      }

      return builtInConfigs;
   }

   /**
    * The stored data is sanitized again before ProfileStore.apply. A non-blank message from
    * ProfileStore is returned as is; otherwise a default "Applied" text is returned. Unknown ids
    * give "Config not found".
    */
   public static String apply(String id) {
      for (Shared shared : listBuiltIns()) {
         if (shared.id().equals(id)) {
            try {
               String result = ProfileStore.apply(sanitizeProfile(shared.data()));
               ConfigManager.save();
               return result == null || result.isBlank() ? "Applied " + shared.name() : result;
            } catch (Throwable e) {
               return "Could not apply " + shared.name();
            }
         }
      }

      return "Config not found";
   }

   private static Path sharedFile() {
      // The file lives in the parent of the profile directory.
      return ProfileStore.directory().getParent().resolve("crescent-shared-configs.json");
   }

   /**
    * Any read or parse failure leaves an empty set, which replaces the file on the next change.
    */
   private static synchronized Set<String> loadSharedIds() {
      if (sharedIds == null) {
         sharedIds = new LinkedHashSet<>();

         try {
            Path file = sharedFile();
            if (Files.exists(file)) {
               JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
               if (root.has("shared")) {
                  // The LinkedHashSet keeps ids in the order they were first added, and that order
                  // carries into the rewritten file.
                  root.getAsJsonArray("shared").forEach(element -> sharedIds.add(element.getAsString()));
               }
            }
         } catch (Throwable ignored) {
         }
      }

      return sharedIds;
   }

   /**
    * The first call loads the file.
    */
   public static boolean isShared(String profileId) {
      return loadSharedIds().contains(profileId);
   }

   public static synchronized void setShared(String profileId, boolean on) {
      Set<String> ids = loadSharedIds();
      // The file is written only when add or remove actually changed the set, so re-adding or
      // removing an absent id does nothing. Write failures are ignored, which can leave memory and
      // file out of step.
      if (on ? ids.add(profileId) : ids.remove(profileId)) {
         try {
            JsonObject root = new JsonObject();
            JsonArray array = new JsonArray();
            ids.forEach(array::add);
            root.add("shared", array);
            Files.writeString(sharedFile(), root.toString());
         } catch (Throwable ignored) {
         }
      }
   }

   public static record Shared(String id, String name, String author, int modules, int enabled, int downloads,
      long updatedAt, String blurb, JsonObject data) {

      /**
       * Builds a new list on each call, in the sanitized data's module order.
       */
      public List<String> enabledModules() {
         List<String> names = new ArrayList<>();

         for (Entry<String, JsonElement> moduleEntry : this.data.getAsJsonObject("modules").entrySet()) {
            if (moduleEntry.getValue().isJsonObject() && CommunityConfigs.isModuleEnabled(moduleEntry.getValue().getAsJsonObject())) {
               names.add(moduleEntry.getKey());
            }
         }

         return names;
      }
   }
}
