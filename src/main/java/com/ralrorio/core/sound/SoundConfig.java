package com.ralrorio.core.sound;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import net.minecraft.class_2960;

/**
 * The sounds heard so far, each with its volume, pitch and mute override, saved with the PlayerSounds module.
 */
public final class SoundConfig {
   /** Always false in use. */
   public static boolean guard;

   private static final Map<String, SoundOverrides.Override> SOUNDS = new ConcurrentSkipListMap<>();

   private SoundConfig() {
   }

   /** Lists a sound the first time it is played, with no change to it. */
   public static void ensureLoaded(class_2960 id) {
      if (id != null) {
         SOUNDS.putIfAbsent(id.toString(), SoundOverrides.Override.DEFAULT);
      }
   }

   /** @return the override for the sound, or null when it was never listed */
   public static SoundOverrides.Override getOverride(class_2960 id) {
      return id == null ? null : SOUNDS.get(id.toString());
   }

   public static Map<String, SoundOverrides.Override> getSounds() {
      return Collections.unmodifiableMap(SOUNDS);
   }

   /** Sets a listed sound's override. */
   public static void setOverride(String id, SoundOverrides.Override override) {
      SOUNDS.put(id, override);
   }

   public static boolean isEmpty() {
      return SOUNDS.isEmpty();
   }

   /** Saves the overrides that change something. */
   public static void writeTo(JsonObject json) {
      JsonObject sounds = new JsonObject();
      for (Map.Entry<String, SoundOverrides.Override> entry : SOUNDS.entrySet()) {
         SoundOverrides.Override override = entry.getValue();
         if (override.isDefault()) {
            continue;
         }
         JsonObject value = new JsonObject();
         value.addProperty("volume", override.volume());
         value.addProperty("pitch", override.pitch());
         value.addProperty("muted", override.muted());
         sounds.add(entry.getKey(), value);
      }
      json.add("sounds", sounds);
   }

   /** Loads the saved overrides, replacing the ones held. */
   public static void readFrom(JsonObject json) {
      SOUNDS.clear();
      if (!json.has("sounds") || !json.get("sounds").isJsonObject()) {
         return;
      }
      for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("sounds").entrySet()) {
         if (!entry.getValue().isJsonObject()) {
            continue;
         }
         JsonObject value = entry.getValue().getAsJsonObject();
         SOUNDS.put(entry.getKey(), new SoundOverrides.Override(
               value.has("volume") ? value.get("volume").getAsFloat() : 1.0F,
               value.has("pitch") ? value.get("pitch").getAsFloat() : 1.0F,
               value.has("muted") && value.get("muted").getAsBoolean()));
      }
   }
}
