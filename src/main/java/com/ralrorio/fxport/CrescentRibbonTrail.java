/*
 * Defines the "crescent_ribbon" trail and adds it to the cosmetic trail registry if no trail with
 * that id is present. Trail classes are reached by reflection, and installing is true only while
 * registerRemote runs.
 */
package com.ralrorio.fxport;

import com.ralrorio.core.cosmetics.content.Trails;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CrescentRibbonTrail {
   public static final String ID = "crescent_ribbon";
   public static final String LABEL = "Crescent Ribbon";
   public static final int ARGB = -4745985;
   public static volatile boolean installing;

   private CrescentRibbonTrail() {
   }

   /**
    * Any "@" suffix is ignored: "crescent_ribbon@2" matches, "crescent_ribbonx" and null do not.
    */
   public static boolean isRibbonId(String id) {
      if (id == null) {
         return false;
      } else {
         int separator = id.indexOf('@');
         String baseId = separator >= 0 ? id.substring(0, separator) : id;
         return ID.equals(baseId);
      }
   }

   public static boolean isRibbon(Object trail) {
      if (trail == null) {
         return false;
      } else {
         try {
            // The id is read through a reflective no-argument call; any reflective failure counts
            // as not a ribbon.
            Object id = trail.getClass().getMethod("").invoke(trail);
            return id == null ? false : isRibbonId(String.valueOf(id));
         } catch (ReflectiveOperationException e) {
            return false;
         }
      }
   }

   public static Object definition() {
      try {
         Class trailClass = Class.forName("com.ralrorio.core.cosmetics.content.Trails$Trail");
         Class styleClass = Class.forName("com.ralrorio.core.cosmetics.content.Trails$Style");
         Class originClass = Class.forName("com.ralrorio.core.cosmetics.content.Trails$Origin");
         Enum style = Enum.valueOf(styleClass.asSubclass(Enum.class), "Sparks");
         Enum origin = Enum.valueOf(originClass.asSubclass(Enum.class), "BODY");
         // The constructor must take two strings, three ints, a Style, a List and an Origin in
         // that order, or getConstructor fails and an IllegalStateException is thrown.
         Constructor constructor = trailClass.getConstructor(String.class, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, styleClass, List.class, originClass);
         return constructor.newInstance(ID, LABEL, ARGB, 2, 40, style, List.of(), origin);
      } catch (ReflectiveOperationException e) {
         throw new IllegalStateException("crescent ribbon definition", e);
      }
   }

   public static void ensureRegistered() {
      try {
         List trails = Trails.all();
         if (trails != null) {
            Iterator iterator = trails.iterator();

            while(iterator.hasNext()) {
               Object trail = iterator.next();
               // An existing ribbon, with or without an "@" suffix, leaves the registry unchanged.
               if (isRibbon(trail)) {
                  return;
               }
            }
         }

         // The current list is copied so the registry's own list is not changed before
         // registerRemote replaces it.
         List updated = trails == null ? new ArrayList() : new ArrayList(trails);
         updated.add(definition());
         installing = true;

         try {
            // The finally block clears installing even when registration throws; any Throwable,
            // including one from definition, is swallowed by the outer catch.
            Trails.registerRemote(updated);
         } finally {
            installing = false;
         }
      } catch (Throwable e) {
      }

   }
}
