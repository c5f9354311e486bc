package com.ralrorio.core.optimize;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_638;

/** Ghost respawn anchors that stand in until the server answers. */
public final class GhostAnchor {
    private static final int LIFETIME_TICKS = 20;
    private static final Map<class_2338, Ghost> GHOSTS = new HashMap<>();
    private static int tick;

    record Ghost(class_2680 before, int bornTick) {
    }

    private GhostAnchor() {
    }

    /** Puts back the block of every ghost the server has not answered within its lifetime. */
    public static void tick() {
        tick++;
        GHOSTS.entrySet().removeIf(e -> {
            boolean expired = tick - e.getValue().bornTick() > LIFETIME_TICKS;
            if (expired) {
                restore(e.getKey(), e.getValue());
            }
            return expired;
        });
    }

    /** Settings changed or the optimizer was switched off: every ghost goes. */
    public static void update() {
        GHOSTS.forEach(GhostAnchor::restore);
        GHOSTS.clear();
    }

    private static void restore(class_2338 pos, Ghost ghost) {
        class_638 world = class_310.method_1551().field_1687;
        if (world != null) {
            world.method_8501(pos, ghost.before());
        }
    }
}
