/*
 * Builds each wardrobe section's list of offered ids, its lock checks and its display labels,
 * dispatching on Section. Each Section pairs a category key with a getter for the worn id and, for
 * every section but capes, an equip action that also saves the config. catalogue gathers ids from
 * the content registries and, outside capes, keeps only those Cosmetics.offered accepts. lockedIn
 * and labelOf handle capes apart from the category-keyed sections.
 */
package com.ralrorio.core.gui.shell;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.cosmetics.backend.CapeLoader;
import com.ralrorio.core.cosmetics.content.CosmeticIds;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.content.Emotes;
import com.ralrorio.core.cosmetics.content.PremiumCapes;
import com.ralrorio.core.cosmetics.content.Trails;
import com.ralrorio.core.cosmetics.content.WingRegistry;
import com.ralrorio.core.cosmetics.renderer.EffectList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_310;

/** The wardrobe's catalogue and lock logic. */
final class Wardrobe {
    private Wardrobe() {}

    /** A wardrobe section: its cosmetic category, its label, how an id is put on (null: not here) and what is worn. */
    enum Section {
        /**
         * Capes pass no setter, so their equip stays null and any caller must check for that
         * before using it.
         */
        CAPES("cape", "Capes", null, Cosmetics::getOwnCape),
        WINGS("wings", "Wings", Cosmetics::setOwnWings, Cosmetics::getOwnWings),
        TRAILS("trail", "Trails", Cosmetics::setOwnTrail, Cosmetics::getOwnTrail),
        KILLFX("killEffect", "Kill effects", Cosmetics::setOwnKillEffect, Cosmetics::getOwnKillEffect),
        MACEFX("maceEffect", "Mace effects", Cosmetics::setOwnMaceEffect, Cosmetics::getOwnMaceEffect),
        HITFX("hitEffect", "Hit effects", Cosmetics::setOwnHitEffect, Cosmetics::getOwnHitEffect),
        EMOTES("emote", "Emotes", Cosmetics::setOwnEmote, Cosmetics::getOwnEmote);

        /**
         * Key passed to Cosmetics.offered, Cosmetics.locked and EffectList.of, so it must match
         * the category names those expect.
         */
        final String cat;
        final String label;
        /** Puts an id on ("" takes it off) and saves the config. */
        final Consumer<String> equip;
        private final Supplier<String> worn;

        Section(String cat, String label, Consumer<String> set, Supplier<String> worn) {
            this.cat = cat;
            this.label = label;
            // Wraps the setter so each put-on or take-off is saved straight after it is applied; a
            // null setter gives a null equip, not a wrapper.
            this.equip = set == null ? null : id -> {
                set.accept(id);
                ConfigManager.save();
            };
            this.worn = worn;
        }

        /** The id worn in this section. */
        String worn() {
            return worn.get();
        }
    }

    // Prefix put before each account cape id.
    private static final String capePrefix = "";

    /** The cosmetic ids a section offers. */
    static List<String> catalogue(Section s) {
        List<String> out = new ArrayList<>();
        switch (s) {
            case CAPES -> {
                for (var c : CapeLoader.getCapes()) out.add(capePrefix + c.id());
                out.addAll(PremiumCapes.ids());
            }
            case WINGS -> { for (var w : WingRegistry.all()) out.add(w.id()); }
            case TRAILS -> { for (var t : Trails.all()) out.add(t.id()); }
            // The three effect sections share one loop and differ only in the cat key that picks
            // the EffectList.
            case KILLFX, MACEFX, HITFX -> {
                for (var e : EffectList.of(s.cat).all()) out.add(e.id());
            }
            case EMOTES -> { for (var e : Emotes.all()) out.add(e.id()); }
            default -> { }
        }
        // Outside the capes, drop every id the catalogue does not offer.
        if (s != Section.CAPES) out.removeIf(id -> !Cosmetics.offered(s.cat, id));
        return out;
    }

    /**
     * Capes call Cosmetics.isCapeLocked with the result of method_44717, or null when method_1548
     * yields null; every other section uses the category-wide Cosmetics.locked.
     */
    static boolean lockedIn(Section s, String id) {
        if (s == Section.CAPES) {
            var session = class_310.method_1551().method_1548();
            return Cosmetics.isCapeLocked(session == null ? null : session.method_44717(), id, true);
        }
        return Cosmetics.locked(s.cat, id);
    }

    static String labelOf(Section s, String id) {
        // Ids the cape loader recognises show their alias; every other cape id shows its premium
        // display name.
        if (s == Section.CAPES) return CapeLoader.isCapeId(id) ? CapeLoader.getAlias(id) : PremiumCapes.displayName(id);
        // Look the id up under its resolved name.
        final String name = CosmeticIds.decodeId(id);
        switch (s) {
            // A loop that finds no match falls out of the switch, so the decoded name is returned;
            // an unknown wing id thus shows its decoded form.
            case WINGS -> { for (var w : WingRegistry.all()) if (w.id().equals(name)) return w.label(); }
            case TRAILS -> { for (var t : Trails.all()) if (t.id().equals(name)) return t.label(); }
            case EMOTES -> { for (var e : Emotes.all()) if (e.id().equals(name)) return e.label(); }
            case KILLFX, MACEFX, HITFX -> {
                var fx = EffectList.of(s.cat).design(name);
                return fx == null ? name : fx.label();
            }
            default -> { }
        }
        return name;
    }
}
