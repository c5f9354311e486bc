/*
 * Turns a served JSON array of cape entries into display labels, a visible id list, a beta set and
 * layered cape groups registered with CapeRegistry. apply builds the id list and beta set afresh
 * on each call and publishes both only after its loop, while LABELS and BASES are concurrent maps
 * kept across calls and updated entry by entry. define runs at once when a pack is already
 * supported, or later from the CapeBackend.fetch callback, so registration and BASES entries can
 * arrive after ids is published. base, ids, isBetaCape and displayName read this shared state.
 */
package com.ralrorio.core.cosmetics.content;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.cosmetics.backend.CapeBackend;
import com.ralrorio.core.cosmetics.renderer.cape.CapeAnimation;
import com.ralrorio.core.cosmetics.renderer.cape.CapeFilter;
import com.ralrorio.core.cosmetics.renderer.cape.CapeLayerGroup;
import com.ralrorio.core.cosmetics.renderer.cape.CapeLayerPass;
import com.ralrorio.core.cosmetics.renderer.cape.CapeRegistry;
import com.ralrorio.core.cosmetics.renderer.cape.PlaybackMode;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;

public final class PremiumCapes {
   /**
    * Replaced whole with an unmodifiable copy at the end of apply, so ids() returns either the
    * previous list or the complete new one.
    */
   private static volatile List<String> ids;
   private static volatile Set<String> beta;
   /**
    * Entries are added or overwritten but never removed, so a cape missing from a later payload
    * keeps its label.
    */
   private static final Map<String, String> LABELS = new ConcurrentHashMap();
   /**
    * Holds the last base texture defined per cape id; define compares against it to decide whether
    * to drop a cached texture.
    */
   private static final Map<String, class_2960> BASES = new ConcurrentHashMap();
   private static final String[] strings = new String[]{"", "hidden", "crescent", "blend", "alpha", "fps", "Cape '{}' skipped: {}", "%s%s_%02d.png", "file", "file", "layers", ".png", "tint", "pass", "Served cape skipped: {}", "cape/", "", "capepack/", "crescent", "capepack/", "fps", "tint", "base.png", "pack", "frames", "beta", "cape/", "count", "layers", "alpha", "label"};
   private static final long key;

   private PremiumCapes() {
   }

   public static void registerRemote(JsonArray payload) {
      apply(payload);
   }

   /**
    * A failure inside one entry is logged and that entry skipped, so the remaining entries still
    * load.
    */
   private static void apply(JsonArray data) {
      List next = new ArrayList();
      int g = Cosmetics.guard;
      Set nb = new HashSet();
      Iterator iterator = data.iterator();

      while(iterator.hasNext()) {
         JsonElement element = (JsonElement)iterator.next();

         try {
            JsonObject o = element.getAsJsonObject();
            String id = o.get(strings[16]).getAsString();
            // The label is stored before any other check, so an entry that fails later in the loop
            // still has its label.
            LABELS.put(id, o.get(strings[30]).getAsString());
            if (g != 0) {
               return;
            }

            // Hidden entries stay out of ids but are still labelled and defined.
            if (!flag(o, strings[1])) {
               next.add(id);
            }

            if (flag(o, strings[25])) {
               nb.add(id);
            }

            String name = o.get(strings[23]).getAsString();
            if (!name.matches(strings[0])) {
               continue;
            }

            if (CapeBackend.isSupported(name)) {
               define(o, id, strings[19] + name + "/");
            } else {
               // The JsonObject is captured, so define reads it only when the fetch calls back,
               // possibly after apply has returned.
               CapeBackend.fetch(name, () -> {
                  define(o, id, strings[17] + name + "/");
               });
            }
         } catch (Exception e) {
            Crescent.LOG.warn(strings[14], e.toString());
         }
      }

      // Only this point publishes the new id list and beta set; returning earlier leaves the
      // previous ones in place.
      ids = List.copyOf(next);
      beta = nb;
   }

   /**
    * Builds a group whose first layer is the single texture "cape/" + id, then adds one blended
    * layer per element of the layers array.
    */
   private static void define(JsonObject o, String id, String base) {
      int g = Cosmetics.guard;

      try {
         CapeLayerGroup group = (new CapeLayerGroup(id)).addLayer(CapeAnimation.of(class_2960.method_60655(strings[2], strings[15] + id)));
         if (g != 0 || o.has(strings[10])) {
            Iterator iterator = o.getAsJsonArray(strings[28]).iterator();

            while(iterator.hasNext()) {
               JsonElement element = (JsonElement)iterator.next();
               JsonObject l = element.getAsJsonObject();
               if (g != 0) {
                  return;
               }

               List<class_2960> layer = new ArrayList();
               if (l.has(strings[9])) {
                  // A layer with a "file" key gets one static texture: base + file + ".png".
                  layer.add(class_2960.method_60655(strings[18], base + l.get(strings[8]).getAsString() + strings[11]));
               } else {
                  // animated layer: numbered frame textures
                  String file = l.get(strings[24]).getAsString();
                  int frames = l.get(strings[27]).getAsInt();

                  for(int i = 0; i < frames; ++i) {
                     // The pattern appends a two-digit index, e.g. base "capepack/aurora/", file
                     // "glow", count 3 gives glow_00.png, glow_01.png and glow_02.png.
                     layer.add(class_2960.method_60655(strings[18], String.format(strings[7], base, file, i)));
                  }
               }

               // Multi-frame layers are handed to CapeFilter and play with LOOP; single-texture
               // layers use STATIC.
               if (layer.size() > 1) {
                  CapeFilter.addDownscaled(layer);
               }

               boolean tinted = l.has(strings[21]);
               // The tint is read as a hex string, e.g. "ff0000" parses to 0xFF0000, and ORed with
               // key; layers without a tint pass -1.
               int layerTint = tinted ? (int)key | Integer.parseInt(l.get(strings[12]).getAsString(), 16) : -1;
               // Missing fps defaults to 0 and missing alpha to 1. An unknown pass name makes
               // valueOf throw, which the catch logs, and the cape is not registered.
               group.addLayer(CapeAnimation.createBlended(CapeLayerPass.valueOf(l.get(strings[13]).getAsString()), layer, layer.size() > 1 ? PlaybackMode.LOOP : PlaybackMode.STATIC, l.has(strings[5]) ? l.get(strings[20]).getAsFloat() : 0.0F, layerTint, l.has(strings[29]) ? l.get(strings[4]).getAsFloat() : 1.0F, 0.0F, 0.0F, flag(l, strings[3])));
            }
         }

         class_2960 baseTexture = class_2960.method_60655(strings[18], base + strings[22]);
         if (g != 0) {
            return;
         }

         // a changed base texture invalidates the cached cape texture
         if (!baseTexture.equals(BASES.put(id, baseTexture))) {
            CapeFilter.forget(class_2960.method_60655(strings[18], strings[26] + id));
         }

         CapeRegistry.register(group);
      } catch (Exception e) {
         Crescent.LOG.warn(strings[6], id, e.toString());
      }
   }

   private static boolean flag(JsonObject o, String key) {
      int g = Cosmetics.guard;

      // With the guard at zero, a missing key reads as false.
      if (g == 0 && !o.has(key)) {
         return false;
      }

      return o.get(key).getAsBoolean();
   }

   public static class_2960 base(String id) {
      return BASES.get(id);
   }

   public static List<String> ids() {
      return ids;
   }

   public static boolean isBetaCape(String id) {
      if (id == null) {
         return false;
      }

      // Reads whichever beta set apply last published.
      return beta.contains(id);
   }

   public static String displayName(String id) {
      int g = Cosmetics.guard;

      if (g != 0) {
         return id;
      }

      if (id == null || id.isEmpty()) {
         return "";
      }

      String known = LABELS.get(id);
      if (known != null) {
         return known;
      }

      // no served label: capitalise the id
      return Character.toUpperCase(id.charAt(0)) + id.substring(1);
   }

   static {
      // only the low 32 bits are used, as the alpha mask for tint colours
      key = 0xb4f955cfddbf4793L ^ 0xf9ad5d622bf4793L;
      // Starting empty lets ids() and isBetaCape work before any payload arrives.
      ids = List.of();
      beta = Set.of();
   }
}
