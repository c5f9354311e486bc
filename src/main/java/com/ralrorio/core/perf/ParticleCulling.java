package com.ralrorio.core.perf;

import net.minecraft.class_243;
import net.minecraft.class_310;

/** A particle is culled when the sight line from the camera to it passes an opaque full cube. */
public final class ParticleCulling {
    private ParticleCulling() {
    }

    public static boolean shouldCull(double x, double y, double z) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1773 == null) {
            return false;
        }
        class_243 camera = client.field_1773.method_19418().method_71156();
        return OcclusionCheck.isBlocked(client.field_1687, camera.field_1352, camera.field_1351,
                camera.field_1350, x, y, z);
    }
}
