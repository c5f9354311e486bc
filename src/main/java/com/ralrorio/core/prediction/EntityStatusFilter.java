package com.ralrorio.core.prediction;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1297;

/**
 * Totem pops (status 35) the client should not count: one for an entity it does not know, or a
 * second one for the same entity while it is still in the hurt cooldown that follows a pop.
 */
public final class EntityStatusFilter {
    private static final long REPEAT_TICKS = 10L;
    private static final Map<Integer, Long> LAST_POP = new HashMap<>();

    private EntityStatusFilter() {
    }

    public static boolean shouldCancelPop(class_1297 entity) {
        if (entity == null) {
            return true;
        }
        long now = entity.method_73183().method_8510();
        Long last = LAST_POP.put(entity.method_5628(), now);
        if (LAST_POP.size() > 256) {
            LAST_POP.values().removeIf(at -> now - at > REPEAT_TICKS);
        }
        return last != null && now >= last && now - last < REPEAT_TICKS;
    }
}
