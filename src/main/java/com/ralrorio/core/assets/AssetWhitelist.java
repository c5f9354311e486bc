/*
 * Answers whether an id belongs to a set that is built lazily from JSON resources and cached until
 * `reload` is called. `reload` stores a new manager, drops the cached set and clears
 * `MipmapCache`, so the next `isWhitelisted` call rebuilds the set. The build starts from one
 * fixed entry plus every id found under a particular key in two JSON resources. For each entry it
 * follows a chain of parent definitions and gathers string values from a nested object in each
 * one. Read or parse failures are logged and skipped, and the default id is always added to the
 * result.
 */
package com.ralrorio.core.assets;

import com.ralrorio.util.StringDecoder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AssetWhitelist {
   private static final Logger logger;
   private static final class_2960 defaultId;
   private static final int maxDepth;
   /**
    * A null `whitelist` means the set is not built yet. Both fields are volatile so that the
    * double-checked locking in `isWhitelisted` sees a fully built set once the reference is
    * non-null.
    */
   private static volatile class_3300 resourceManager = null;
   private static volatile Set<class_2960> whitelist = null;
   private static final String[] strings;

   private AssetWhitelist() {
   }

   public static void reload(class_3300 manager) {
      // The manager is stored before the set is cleared, so any rebuild after the clear reads the
      // new manager.
      resourceManager = manager;
      whitelist = null;
      MipmapCache.clearAll();
   }

   public static boolean isWhitelisted(class_2960 location) {
      // The volatile field is read once into a local, so the null check and `contains` use the
      // same set even if `reload` clears the field concurrently.
      Set<class_2960> ids = whitelist;
      // Built lazily on first lookup; guarded so only one thread loads it
      if (ids == null) {
         synchronized(AssetWhitelist.class) {
            // The field is re-read under the lock because another thread may have built the set
            // while this one waited.
            ids = whitelist;
            if (ids == null) {
               class_3300 manager = resourceManager;
               if (manager == null) {
                  class_310 client = class_310.method_1551();
                  if (client == null || client.method_1478() == null) {
                     // With no manager available, only the default id matches and nothing is
                     // cached, so a later call can still build the full set.
                     return defaultId.equals(location);
                  }

                  manager = client.method_1478();
               }

               whitelist = ids = loadWhitelist(manager);
            }
         }
      }

      return ids.contains(location);
   }

   private static Set<class_2960> loadWhitelist(class_3300 manager) {
      // Insertion order is kept, so the logged set lists ids in the order they were found. An
      // exception stops further collection, but ids gathered so far are kept.
      Set<class_2960> ids = new LinkedHashSet<>();

      try {
         Set<class_2960> entries = new LinkedHashSet<>();
         entries.add(class_2960.method_60656(strings[1]));
         readEntries(manager, class_2960.method_60656(strings[14]), entries);
         readEntries(manager, class_2960.method_60656(strings[6]), entries);
         // The visited set is shared by all entries, so a definition reachable from two entries is
         // read only once, and the second chain stops where it meets it.
         Set<class_2960> visited = new HashSet<>();

         for (class_2960 entry : entries) {
            collectInherited(manager, entry, visited, ids, 0);
         }
      } catch (Exception e) {
         logger.warn(strings[12], e);
      }

      // Added even after failure, so the built set is never empty and agrees with the fallback
      // above.
      ids.add(defaultId);
      logger.info(strings[5], ids);
      return ids;
   }

   private static void readEntries(class_3300 manager, class_2960 resourceId, Set<class_2960> output) {
      JsonElement root = readJson(manager, resourceId);
      if (root != null) {
         collectEntries(root, output);
      }
   }

   /**
    * Walks the whole tree recursively. For example, if the matching key were k, then
    * {"k":"a:b","x":[{"k":"c:d"}]} would yield a:b and then c:d.
    */
   private static void collectEntries(JsonElement element, Set<class_2960> output) {
      if (element.isJsonObject()) {
         for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            if (strings[11].equals(entry.getKey()) && entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isString()) {
               output.add(class_2960.method_60654(entry.getValue().getAsString()));
            }

            collectEntries(entry.getValue(), output);
         }
      } else if (element.isJsonArray()) {
         for (JsonElement child : element.getAsJsonArray()) {
            collectEntries(child, output);
         }
      }
   }

   private static void collectInherited(class_3300 manager, class_2960 id, Set<class_2960> visited, Set<class_2960> inherits, int depth) {
      // Depth limit guards against cyclic or overly long parent chains
      if (depth <= 24 && visited.add(id)) {
         // The id is already marked visited here, so a path with this prefix is never read on any
         // later visit either.
         if (id.method_12832().startsWith(strings[8])) {
            return;
         }

         // The definition is looked up in the same namespace, with its path wrapped in a fixed
         // prefix and suffix.
         JsonElement root = readJson(manager, class_2960.method_60655(id.method_12836(), strings[10] + id.method_12832() + strings[7]));
         if (root != null && root.isJsonObject()) {
            JsonObject object = root.getAsJsonObject();
            if (object.has(strings[3]) && object.get(strings[9]).isJsonObject()) {
               for (Map.Entry<String, JsonElement> entry : object.get(strings[9]).getAsJsonObject().entrySet()) {
                  // Non-string values are ignored.
                  if (entry.getValue().isJsonPrimitive() && entry.getValue().getAsJsonPrimitive().isString()) {
                     String namespace = entry.getValue().getAsString();
                     if (!namespace.startsWith(StringDecoder.decode(""))) {
                        inherits.add(class_2960.method_60654(namespace));
                     }
                  }
               }
            }

            // Follow the parent definition, one level deeper
            if (object.has(strings[15]) && object.get(strings[4]).isJsonPrimitive()) {
               // The parent's values go into the same result set, so a definition and all its
               // ancestors contribute.
               collectInherited(
                  manager, class_2960.method_60654(object.get(strings[4]).getAsString()), visited, inherits, depth + 1
               );
            }
         }
      }
   }

   private static JsonElement readJson(class_3300 manager, class_2960 id) {
      // Both a missing resource and an unparsable one give null, and callers treat them the same
      // way. The reader is closed even when parsing throws.
      Optional<class_3298> optional = manager.method_14486(id);
      if (optional.isEmpty()) {
         return null;
      } else {
         try (BufferedReader reader = optional.get().method_43039()) {
            return JsonParser.parseReader(reader);
         } catch (Exception e) {
            logger.warn(strings[13], id, e);
            return null;
         }
      }
   }

   static {
      // Runs when the class loads. `strings` must be filled first because the logger and the
      // default id are built from it.
      strings = new String[]{
         StringDecoder.decode(""),
         StringDecoder.decode(""),
         StringDecoder.decode(""),
         StringDecoder.decode(""),
         StringDecoder.decode(""),
         StringDecoder.decode(""),
         StringDecoder.decode(""),
         StringDecoder.decode(""),
         StringDecoder.decode(""),
         StringDecoder.decode(""),
         StringDecoder.decode(""),
         StringDecoder.decode(""),
         StringDecoder.decode(""),
         StringDecoder.decode(""),
         StringDecoder.decode(""),
         StringDecoder.decode("")
      };
      maxDepth = (int) (0x2d44e2daadbcbe57L ^ 0x7d9252c5adbcbe4fL);
      logger = LoggerFactory.getLogger(strings[2]);
      defaultId = class_2960.method_60656(strings[0]);
   }
}
