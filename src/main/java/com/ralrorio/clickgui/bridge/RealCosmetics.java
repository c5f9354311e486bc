/*
 * Serves the click GUI's cosmetic screens from three sources: wings and hats from their own
 * registries, and every other section from the wardrobe facade. sections() returns the wardrobe
 * labels with Wings and Hats inserted. items, worn, equip and clear each route on the section name
 * to the matching source. Wardrobe calls are wrapped so that failures become empty lists or short
 * messages instead of exceptions.
 */
package com.ralrorio.clickgui.bridge;

import com.ralrorio.clickgui.hats.Hats;
import com.ralrorio.clickgui.model.CosmeticItem;
import com.ralrorio.clickgui.model.CosmeticStore;
import com.ralrorio.clickgui.wings.CrescentWings;
import com.ralrorio.core.gui.shell.WardrobeFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public final class RealCosmetics implements CosmeticStore {

   /**
    * Holds the latest note the wardrobe reported during equip, and is overwritten each time.
    */
   public static volatile String lastNote;
   public static volatile BiFunction<String, String, String> lockedClick;
   public static volatile String pendingToast;
   public static final String HATS = "Hats";
   public static final String WINGS = "Wings";

   @Override
   public List<String> sections() {
      List<String> labels = new ArrayList<>();

      try {
         labels.addAll(WardrobeFacade.sectionLabels());
      } catch (Throwable e) {
      }

      // If the wardrobe has no Wings label, Wings goes at index 1, or at 0 for an empty list. Hats
      // always go right after Wings: for example [Capes, Emotes] becomes [Capes, Wings, Hats,
      // Emotes].
      int wings = labels.indexOf(WINGS);
      if (wings < 0) {
         wings = Math.min(1, labels.size());
         labels.add(wings, WINGS);
      }

      int hats = Math.max(0, wings + 1);
      labels.add(hats, HATS);
      return labels;
   }

   @Override
   public List<CosmeticItem> items(String section) {
      List<CosmeticItem> out = new ArrayList<>();
      if (WINGS.equals(section)) {
         for (CrescentWings.Wing wing : CrescentWings.registry.values()) {
            // Ownership and rarity come from the wings registry, and animated is always false
            // here.
            out.add(new Item(wing.id(), wing.name(), CrescentWings.rarity(wing.id()), CrescentWings.owns(wing.id()), false));
         }

         return out;
      } else if (HATS.equals(section)) {
         for (String id : Hats.ids()) {
            // Every hat is listed as owned, with rarity "Free".
            out.add(new Item(id, Hats.name(id), "Free", true, false));
         }

         return out;
      } else {
         try {
            for (String id : WardrobeFacade.listItems(section)) {
               // Null and placeholder ids are skipped.
               if (id != null && !isNone(id)) {
                  boolean locked = WardrobeFacade.isLocked(section, id);
                  out.add(new Item(id, WardrobeFacade.labelOf(section, id), locked ? "Locked" : "Owned", !locked, false));
               }
            }
         } catch (Throwable e) {
         }

         return out;
      }
   }

   static boolean isNone(String id) {
      // Placeholders are "-none-", any casing of "none", or an empty id.
      return id.isEmpty() || id.equals("-none-") || id.equalsIgnoreCase("none");
   }

   @Override
   public String worn(String section) {
      if (!WINGS.equals(section)) {
         if (HATS.equals(section)) {
            return Hats.own();
         }

         try {
            String found = WardrobeFacade.wornOf(section);
            // A null or placeholder answer from the wardrobe becomes an empty result.
            return found == null || isNone(found) ? "" : found;
         } catch (Throwable e) {
            return "";
         }
      }

      return CrescentWings.worn();
   }

   @Override
   public String equip(String section, String id) {
      if (WINGS.equals(section)) {
         // Unknown ids are rejected before ownership is checked. Unowned wings return the
         // registry's locked message without being equipped.
         if (!CrescentWings.exists(id)) {
            return "Unknown wings";
         } else {
            if (!CrescentWings.owns(id)) {
               return CrescentWings.lockedMessage(id);
            }

            CrescentWings.setWorn(id);
            return CrescentWings.name(id) + " equipped";
         }
      } else if (HATS.equals(section)) {
         if (!Hats.valid(id)) {
            return "Unknown hat";
         } else {
            // Hats need only a valid id; there is no ownership check.
            Hats.setOwn(id);
            return Hats.name(id) + " equipped";
         }
      } else {
         try {
            // A non-null return names why equipping was blocked and is built into the message.
            // Wardrobe notes are stored in lastNote.
            String blocked = WardrobeFacade.equip(section, id, note -> lastNote = note);
            return blocked == null
               ? WardrobeFacade.labelOf(section, id) + " equipped"
               : WardrobeFacade.labelOf(section, id) + " is " + blocked;
         } catch (Throwable e) {
            return "Could not equip that";
         }
      }
   }

   @Override
   public String clear(String section) {
      if (WINGS.equals(section)) {
         // Clearing Wings or Hats sets their worn id to empty.
         CrescentWings.setWorn("");
         return "Wings removed";
      } else if (HATS.equals(section)) {
         Hats.setOwn("");
         return "Hat removed";
      } else {
         try {
            WardrobeFacade.unequip(section);
            return section + " cleared";
         } catch (Throwable e) {
            return "Could not clear " + section;
         }
      }
   }

   private static record Item(String id, String name, String rarity, boolean owned, boolean animated) implements CosmeticItem {
   }
}
