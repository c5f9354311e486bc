/*
 * Maps click-GUI modules, categories and string keys to icon identifiers, and turns icon images
 * into uploaded textures whose pixel sizes it records. The iconFor overloads first check whether a
 * name is in NAMED_ICONS, which gives an identifier built by crescentId; otherwise they fall back
 * to a per-category identifier or to DEFAULT_ICON. loadIcon reads an icon's resource once through
 * the client, stores its width and height, hands the image to DynamicTextures, and caches the
 * resulting texture under the original id. getIconSize depends on loadIcon having run, so it calls
 * it first. Both caches and every identifier table are filled once, when the class loads.
 */
package com.ralrorio.clickgui.render;

import com.ralrorio.clickgui.model.ClickGuiModule;
import com.ralrorio.clickgui.model.ModuleCategory;
import com.ralrorio.crypto.StringDecoder;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

public final class ModuleIcons {
   private static final String EMPTY = "";
   /**
    * Module names or keys that have their own icon rather than their category's; filled in the
    * static block, and Set.of there fails class loading if two decoded names are equal or one is
    * null.
    */
   private static final Set<String> NAMED_ICONS;
   public static final class_2960 ICON_01;
   public static final class_2960 ICON_02;
   public static final class_2960 ICON_03;
   public static final class_2960 ICON_04;
   public static final class_2960 ICON_05;
   /**
    * Returned by iconFor(String) for a null key and for any key that matches neither switch case.
    */
   public static final class_2960 DEFAULT_ICON;
   public static final class_2960 ICON_07;
   public static final class_2960 ICON_08;
   public static final class_2960 ICON_09;
   public static final class_2960 ICON_10;
   public static final class_2960 ICON_11;
   public static final class_2960 ICON_12;
   public static final class_2960 ICON_13;
   public static final class_2960 ICON_14;
   public static final class_2960 ICON_15;
   public static final class_2960 ICON_16;
   public static final class_2960 ICON_17;
   public static final class_2960 ICON_18;
   public static final class_2960 ICON_19;
   public static final class_2960 ICON_20;
   /** The client's logo (the home card, the emote wheel's centre). */
   public static final class_2960 LOGO = class_2960.method_60655("crescent", "textures/gui/logo.png");
   /**
    * Keyed by the requested id; the value is the uploaded texture, or the id itself when the
    * resource is absent or failed, so each id is read at most once.
    */
   private static final Map<class_2960, class_2960> UPLOADED_TEXTURES = new HashMap();
   /**
    * Width and height per requested id, written only after an image decodes successfully.
    */
   private static final Map<class_2960, int[]> ICON_SIZES = new HashMap();

   private ModuleIcons() {
   }

   /**
    * With a null client or id the id comes back unchanged, so a null id yields null, and nothing
    * is cached.
    */
   public static class_2960 loadIcon(class_310 client, class_2960 id) {
      if (client == null || id == null) {
         return id;
      }
      // A hit covers successes and earlier failures alike, since both store an entry.
      class_2960 cached = UPLOADED_TEXTURES.get(id);
      if (cached != null) {
         return cached;
      }
      try {
         // An absent resource is cached as its own id, so later calls return the plain id without
         // a new lookup.
         class_3298 resource = client.method_1478().method_14486(id).orElse(null);
         if (resource == null) {
            UPLOADED_TEXTURES.put(id, id);
            return id;
         }
         try (InputStream stream = resource.method_14482()) {
            class_1011 image = class_1011.method_4309(stream);
            // Sizes are stored before the upload, so an exception in uploadNative still leaves a
            // size recorded while the id maps to itself.
            ICON_SIZES.put(id, new int[]{image.method_4307(), image.method_4323()});
            class_2960 texture = DynamicTextures.uploadNative(client, image);
            UPLOADED_TEXTURES.put(id, texture);
            return texture;
         }
      } catch (Exception e) {
         // failed icons map to themselves so they are not loaded again
         UPLOADED_TEXTURES.put(id, id);
         return id;
      }
   }

   /**
    * Returns the recorded size, or 64 by 64 when the icon could not be read or the client or id
    * was null; the fallback is a new array on every call.
    */
   public static int[] getIconSize(class_310 client, class_2960 id) {
      loadIcon(client, id);
      return ICON_SIZES.getOrDefault(id, new int[]{64, 64});
   }

   /**
    * A null module skips the named check and gets the MISC category icon.
    */
   public static class_2960 iconFor(ClickGuiModule module) {
      if (module != null && NAMED_ICONS.contains(module.getName())) {
         return crescentId(module.getName());
      }
      // Modules whose names are not in NAMED_ICONS share their category's icon.
      ModuleCategory category = module == null ? ModuleCategory.MISC : module.getCategory();
      return iconFor(category);
   }

   public static class_2960 iconFor(String id) {
      if (id != null && NAMED_ICONS.contains(id)) {
         return crescentId(id);
      }
      // Checked after the named lookup, which already guards against null, so null never reaches
      // hashCode.
      if (id == null) {
         return DEFAULT_ICON;
      }
      String key = id;
      byte index = -1;
      // string switch: match on the hash, then confirm with equals
      switch(key.hashCode()) {
      case -1087772684:
         if (key.equals(StringDecoder.decode(""))) {
            index = 1;
         }
         break;
      case -230491182:
         if (key.equals(StringDecoder.decode(""))) {
            index = 0;
         }
      }

      // Index 0 builds an identifier with crescentId, index 1 reuses the prebuilt ICON_11, and
      // anything else gets DEFAULT_ICON.
      switch(index) {
      case 0:
         return crescentId(StringDecoder.decode(""));
      case 1:
         return ICON_11;
      default:
         return DEFAULT_ICON;
      }
   }

   /**
    * A null category throws NullPointerException at the switch, so callers must pass a real
    * category; iconFor(ClickGuiModule) substitutes MISC for a null module.
    */
   public static class_2960 iconFor(ModuleCategory category) {
      switch(category) {
      case COMBAT:
         return crescentId(StringDecoder.decode(""));
      case HUD:
         return crescentId(StringDecoder.decode(""));
      case RENDER:
         return crescentId(StringDecoder.decode(""));
      case PLAYER:
         // PLAYER and MISC use vanillaId, while the other three categories use crescentId.
         return vanillaId(StringDecoder.decode(""));
      case MISC:
         return vanillaId(StringDecoder.decode(""));
      default:
         // Reached only for a category constant not listed above.
         throw new MatchException(null, null);
      }
   }

   /**
    * Builds an identifier in the namespace decoded here, with the path formed from name;
    * crescentId follows the same pattern with its own decoded namespace.
    */
   private static class_2960 vanillaId(String name) {
      return class_2960.method_60655(StringDecoder.decode(""), "" + name + "");
   }

   private static class_2960 crescentId(String name) {
      return class_2960.method_60655(StringDecoder.decode(""), "" + name + "");
   }

   static {
      // Runs after LOGO and the two cache maps are initialised, because static initialisers run in
      // text order; the icon fields below get their values only here.
      NAMED_ICONS = Set.of(new String[]{StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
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
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")});
      // Each constant is built once at class load through vanillaId, so every call hands back the
      // same identifier object.
      ICON_01 = vanillaId(StringDecoder.decode(""));
      ICON_02 = vanillaId(StringDecoder.decode(""));
      ICON_03 = vanillaId(StringDecoder.decode(""));
      ICON_04 = vanillaId(StringDecoder.decode(""));
      ICON_05 = vanillaId(StringDecoder.decode(""));
      DEFAULT_ICON = vanillaId(StringDecoder.decode(""));
      ICON_07 = vanillaId(StringDecoder.decode(""));
      ICON_08 = vanillaId(StringDecoder.decode(""));
      ICON_09 = vanillaId(StringDecoder.decode(""));
      ICON_10 = vanillaId(StringDecoder.decode(""));
      ICON_11 = vanillaId(StringDecoder.decode(""));
      ICON_12 = vanillaId(StringDecoder.decode(""));
      ICON_13 = vanillaId(StringDecoder.decode(""));
      ICON_14 = vanillaId(StringDecoder.decode(""));
      ICON_15 = vanillaId(StringDecoder.decode(""));
      ICON_16 = vanillaId(StringDecoder.decode(""));
      ICON_17 = vanillaId(StringDecoder.decode(""));
      ICON_18 = vanillaId(StringDecoder.decode(""));
      ICON_19 = vanillaId(StringDecoder.decode(""));
      ICON_20 = vanillaId(StringDecoder.decode(""));
   }
}
