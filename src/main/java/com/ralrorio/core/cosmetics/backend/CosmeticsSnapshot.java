/*
 * Puts the served content catalog into the client's registries. apply reads each optional key of
 * the content object, turns its array into typed records with Gson and hands the result to the
 * matching registry. A missing key leaves that registry as it was. The loaded flag is shared by
 * all of the static methods: rebuild clears it, while markCurrent and a completed apply set it.
 */
package com.ralrorio.core.cosmetics.backend;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.content.Emotes;
import com.ralrorio.core.cosmetics.content.PremiumCapes;
import com.ralrorio.core.cosmetics.content.Trails;
import com.ralrorio.core.cosmetics.content.WingRegistry;
import com.ralrorio.core.cosmetics.content.Wings;
import com.ralrorio.core.cosmetics.renderer.EffectList;
import com.ralrorio.core.cosmetics.renderer.EmoteEngine;
import com.ralrorio.core.cosmetics.renderer.KillEffects;
import com.ralrorio.core.render.EffectEngine;
import com.ralrorio.ui.LightningEffect;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The served content catalog: capes, wings, trails, effects, emotes and deals. Each key holds the
 * list of its records by their field names. {@link #apply} puts a catalog into the registries;
 * {@link #rebuild} marks it stale so the next tick fetches it again, {@link #markCurrent} marks it
 * current again (the backend answered "unchanged").
 */
public final class CosmeticsSnapshot {
    private static final Gson GSON = new Gson();
    /**
     * Volatile, so the flag written by apply, rebuild or markCurrent is seen by a thread that
     * calls isLoaded.
     */
    private static volatile boolean loaded;

    private CosmeticsSnapshot() {
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void rebuild() {
        loaded = false;
    }

    public static void markCurrent() {
        loaded = true;
    }

    /**
     * Registries are updated one by one in this order. If a conversion throws midway, the earlier
     * registries keep their new content, and loaded keeps its previous value because it is only
     * set on the last line.
     */
    public static void apply(JsonObject content) {
        if (content.has("capes")) PremiumCapes.registerRemote(content.getAsJsonArray("capes"));
        if (content.has("trails")) Trails.registerRemote(list(content.getAsJsonArray("trails"), Trails.Trail.class));
        if (content.has("wings")) WingRegistry.replaceAll(list(content.getAsJsonArray("wings"), Wings.Wing.class));
        if (content.has("emotes")) Emotes.registerServedClips(list(content.getAsJsonArray("emotes"), Emotes.Emote.class));
        if (content.has("traversal")) EmoteEngine.setTraversal(list(content.getAsJsonArray("traversal"), String.class));
        if (content.has("deals")) {
            Map<String, Integer> deals = new HashMap<>();
            // Each deal value is read with getAsInt, so {"a": 3} becomes a→3; a value that is not
            // a number throws and ends apply here.
            for (Map.Entry<String, JsonElement> e : content.getAsJsonObject("deals").entrySet())
                deals.put(e.getKey(), e.getValue().getAsInt());
            Cosmetics.setDeals(deals);
        }
        // Each family name is both the JSON key and the name passed to EffectList.of.
        for (String family : new String[]{"killEffect", "hitEffect", "maceEffect"}) {
            if (content.has(family)) EffectList.of(family).set(list(content.getAsJsonArray(family), EffectEngine.Effect.class));
        }
        // Runs after the loop, and only when the content carried a killEffect list.
        if (content.has("killEffect")) LightningEffect.applyTo(KillEffects.LIST);
        loaded = true;
    }

    /**
     * Converts every element on its own with the shared Gson and keeps the array order; an empty
     * array gives an empty list.
     */
    private static <T> List<T> list(JsonArray array, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonElement e : array) out.add(GSON.fromJson(e, type));
        return out;
    }
}
