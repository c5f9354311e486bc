/*
 * Persists the local player's three cosmetic effect choices and one boolean flag in a JSON file
 * beside the main config file. Each write first reads the current file and changes only its own
 * keys, so effect saves and flag saves keep each other's data. Restoring pushes the saved effects
 * into Cosmetics through its setters, with loadingFromFile raised so that saveCosmeticsToFile
 * returns early meanwhile. Callers choose whether saved values overwrite the current ones or only
 * fill blanks.
 */
package com.ralrorio.bootstrap;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

public final class CosmeticsSettings {

   // Set while restoring, so the setters do not write the file back
   private static boolean loadingFromFile;

   private CosmeticsSettings() {
   }

   public static Path getSettingsPath() {
      return ConfigManager.path().resolveSibling(StringDecoder.decode(""));
   }

   public static void saveCosmeticsToFile() {
      if (loadingFromFile) {
         return;
      }
      try {
         JsonObject root = readSettingsJson();
         // A null effect removes its key rather than writing null, so clearing an effect also
         // clears it on disk.
         putOrRemoveString(root, StringDecoder.decode(""), Cosmetics.getOwnKillEffect());
         putOrRemoveString(root, StringDecoder.decode(""), Cosmetics.getOwnHitEffect());
         putOrRemoveString(root, StringDecoder.decode(""), Cosmetics.getOwnMaceEffect());
         writeSettingsJson(root);
      } catch (Throwable t) {
         Bootstrap.log.debug(StringDecoder.decode(""), t);
      }
   }

   public static void restoreCosmeticsOverwrite() {
      restoreCosmetics(false);
   }

   public static void restoreCosmeticsMissingOnly() {
      restoreCosmetics(true);
   }

   private static void restoreCosmetics(boolean missingOnly) {
      try {
         readSettingsJson();
         loadingFromFile = true;
         restoreCosmeticEffect(StringDecoder.decode(""), Cosmetics.getOwnKillEffect(),
               missingOnly, Cosmetics::setOwnKillEffect);
         restoreCosmeticEffect(StringDecoder.decode(""), Cosmetics.getOwnHitEffect(),
               missingOnly, Cosmetics::setOwnHitEffect);
         restoreCosmeticEffect(StringDecoder.decode(""), Cosmetics.getOwnMaceEffect(),
               missingOnly, Cosmetics::setOwnMaceEffect);
      } catch (Throwable t) {
         Bootstrap.log.debug(StringDecoder.decode(""), t);
      } finally {
         loadingFromFile = false;
      }
   }

   /**
    * Rereads the file for each key and applies only a non-blank primitive value, so an absent or
    * blank saved value never clears the current effect. With onlyWhenMissing set, a non-blank
    * current effect is kept.
    */
   private static void restoreCosmeticEffect(
         String key,
         String currentEffect,
         boolean onlyWhenMissing,
         Consumer<String> setter
   ) {
      try {
         JsonObject root = readSettingsJson();
         if (!root.has(key) || !root.get(key).isJsonPrimitive()) {
            return;
         }
         String savedEffect = root.get(key).getAsString();
         if (savedEffect == null || savedEffect.isBlank()) {
            return;
         }
         if (onlyWhenMissing && currentEffect != null && !currentEffect.isBlank()) {
            return;
         }
         setter.accept(savedEffect);
      } catch (Throwable ignored) {
      }
   }

   public static boolean readFlag() {
      try {
         JsonObject root = readSettingsJson();
         // False when the key is missing or its value cannot be read as a boolean.
         return root.has(StringDecoder.decode(""))
            && root.get(StringDecoder.decode("")).getAsBoolean();
      } catch (Throwable t) {
         return false;
      }
   }

   public static void setFlagAndSave() {
      try {
         JsonObject root = readSettingsJson();
         // Only ever sets the flag to true; this class has no call that clears it.
         root.addProperty(StringDecoder.decode(""), true);
         writeSettingsJson(root);
      } catch (Throwable ignored) {
      }
   }

   private static void putOrRemoveString(JsonObject root, String key, String value) {
      if (value == null) {
         root.remove(key);
      } else {
         root.addProperty(key, value);
      }
   }

   /**
    * A missing, unreadable, malformed or non-object file yields an empty object, so the next write
    * replaces that file with only the keys being written.
    */
   private static JsonObject readSettingsJson() {
      try {
         Path path = getSettingsPath();
         if (Files.exists(path)) {
            return JsonParser.parseString(Files.readString(path)).getAsJsonObject();
         }
      } catch (Throwable ignored) {
      }
      return new JsonObject();
   }

   /**
    * Creates the parent directory first. Unlike reads, write failures propagate to the caller,
    * which logs or ignores them.
    */
   private static void writeSettingsJson(JsonObject root) throws Exception {
      Path path = getSettingsPath();
      Files.createDirectories(path.getParent());
      Files.writeString(path, root.toString());
   }
}
