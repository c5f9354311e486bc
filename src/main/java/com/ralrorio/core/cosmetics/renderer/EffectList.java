package com.ralrorio.core.cosmetics.renderer;

import com.ralrorio.core.cosmetics.content.CosmeticIds;
import com.ralrorio.core.render.EffectEngine;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** One family's selectable effects, their lookup, and how a family key resolves to its list. */
public final class EffectList {

    private final List<EffectEngine.Effect> items = new CopyOnWriteArrayList<>();

    /** Replaces the loaded list. */
    public void set(List<EffectEngine.Effect> effects) {
        items.clear();
        items.addAll(effects);
    }

    public List<EffectEngine.Effect> all() {
        return items;
    }

    /** The effect whose id matches the design part of this id, or null. */
    public EffectEngine.Effect design(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        String designId = CosmeticIds.decodeId(id);
        for (EffectEngine.Effect e : items) {
            if (e.id().equals(designId)) {
                return e;
            }
        }
        return null;
    }

    /** As {@link #design}, recolored to the id's way. */
    public EffectEngine.Effect byId(String id) {
        EffectEngine.Effect design = design(id);
        if (design == null) {
            return null;
        }
        return design.inWay(CosmeticIds.variantOf(id));
    }

    /** The effect list for a family key, or null for an unknown key. */
    public static EffectList of(String family) {
        return switch (family) {
            case "maceEffect" -> MaceEffectRenderer.effects;
            case "hitEffect" -> HitEffectRenderer.effects;
            case "killEffect" -> KillEffects.LIST;
            default -> null;
        };
    }
}
