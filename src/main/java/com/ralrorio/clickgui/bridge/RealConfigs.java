/*
 * Adapts ProfileStore profiles to the click GUI's ConfigStore interface. listConfigs wraps each
 * stored profile in an Entry and caches the list for one second, and every mutating call clears
 * that cache so the next listing reads fresh data. The name of the last loaded or saved profile is
 * kept to report the selection. It is updated on rename and cleared on delete. loadConfig loads a
 * profile into the client, and saveConfig saves the current state under a new name.
 */
package com.ralrorio.clickgui.bridge;

import com.ralrorio.clickgui.model.ConfigEntry;
import com.ralrorio.clickgui.model.ConfigStore;
import com.ralrorio.core.Crescent;
import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.profile.Profile;
import com.ralrorio.core.profile.ProfileStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public final class RealConfigs implements ConfigStore {

   /**
    * Selection is tracked by profile name, not id, so getSelected matches on name().
    */
   private static String activeProfileName;
   private static List<ConfigEntry> cachedEntries;
   /**
    * The cache fields are static, so all instances share them.
    */
   private static long cacheTime;

   private static void clearCache() {
      cachedEntries = null;
   }

   @Override
   public List<ConfigEntry> listConfigs() {
      long now = System.currentTimeMillis();
      // Entries older than 1000 ms are rebuilt. clearCache only nulls the list, which forces the
      // same rebuild.
      if (cachedEntries != null && now - cacheTime < 1000L) {
         return cachedEntries;
      } else {
         cachedEntries = Collections.unmodifiableList(loadEntries());
         cacheTime = now;
         return cachedEntries;
      }
   }

   private List<ConfigEntry> loadEntries() {
      List<ConfigEntry> out = new ArrayList<>();
      try {
         for (Profile profile : ProfileStore.list()) {
            // A listing failure is logged, and whatever entries were gathered before it are
            // returned.
            out.add(new Entry(profile));
         }
      } catch (Throwable e) {
         Crescent.LOG.warn("[Crescent] ClickGUI could not list profiles", e);
      }

      return out;
   }

   private Optional<Entry> findEntry(String id) {
      for (ConfigEntry entry : this.listConfigs()) {
         if (entry.id().equals(id)) {
            // The cast holds because loadEntries fills the list only with Entry instances.
            return Optional.of((Entry)entry);
         }
      }

      return Optional.empty();
   }

   @Override
   public Optional<ConfigEntry> getSelected() {
      if (activeProfileName == null) {
         return Optional.empty();
      } else {
         for (ConfigEntry entry : this.listConfigs()) {
            if (entry.name().equals(activeProfileName)) {
               return Optional.of(entry);
            }
         }

         return Optional.empty();
      }
   }

   @Override
   public String loadConfig(String id) {
      Optional<Entry> hit = this.findEntry(id);
      if (hit.isEmpty()) {
         return "Profile not found";
      } else {
         try {
            // The order is load, persist, drop the cache, then mark the profile selected. A
            // failure at any step skips the later ones and keeps the previous selection.
            String msg = ProfileStore.load(hit.get().profile().data());
            ConfigManager.save();
            clearCache();
            activeProfileName = hit.get().name();
            return msg != null && !msg.isBlank() ? msg : "Loaded " + hit.get().name();
         } catch (Throwable e) {
            Crescent.LOG.warn("[Crescent] ClickGUI could not load profile", e);
            return "Could not load " + hit.get().name();
         }
      }
   }

   @Override
   public ConfigEntry saveConfig(String name) {
      try {
         // Pending module changes are flushed first so the saved profile includes them. The method
         // returns null on failure.
         ModuleGuiBridge.saveIfDirty();
         Profile profile = ProfileStore.save(name);
         clearCache();
         activeProfileName = profile.name();
         return new Entry(profile);
      } catch (Throwable e) {
         Crescent.LOG.warn("[Crescent] ClickGUI could not save profile", e);
         return null;
      }
   }

   @Override
   public void deleteConfig(String id) {
      this.findEntry(id).ifPresent(entry -> {
         ProfileStore.delete(entry.profile());
         clearCache();
         // The selection is cleared only when the deleted profile was the selected one.
         if (entry.name().equals(activeProfileName)) {
            activeProfileName = null;
         }
      });
   }

   @Override
   public void renameConfig(String id, String name) {
      // Null or blank names are ignored, and the name is trimmed before the rename.
      if (name != null && !name.isBlank()) {
         this.findEntry(id).ifPresent(entry -> {
            try {
               Profile renamed = ProfileStore.rename(entry.profile(), name.trim());
               clearCache();
               if (entry.name().equals(activeProfileName)) {
                  activeProfileName = renamed.name();
               }
            } catch (Throwable e) {
               Crescent.LOG.warn("[Crescent] ClickGUI could not rename profile", e);
            }
         });
      }
   }

   private static record Entry(Profile profile) implements ConfigEntry {

      @Override
      public String id() {
         // The id is the file name when the profile has a file, otherwise its name.
         return this.profile.file() != null ? this.profile.file().getFileName().toString() : this.profile.name();
      }

      @Override
      public String name() {
         return this.profile.name();
      }

      @Override
      public long updatedAt() {
         long t = this.profile.updatedAt();
         // Small positive values are in seconds; convert them to milliseconds.
         if (t > 0L && t < 100000000000L) {
            t *= 1000L;
         }

         return t;
      }

      @Override
      public String summary() {
         // Falls back to describe() when no summary is stored. Never returns null.
         String s = this.profile.summary();
         if (s == null || s.isBlank()) {
            try {
               s = this.profile.describe();
            } catch (Throwable e) {
               s = "";
            }
         }

         return s == null ? "" : s;
      }
   }
}
