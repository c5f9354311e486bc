// Stand-in for Fabric API's resource loader: keeps the reload listeners registered per resource type.
package net.fabricmc.fabric.api.resource.v1;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_4013;

public final class ResourceLoader {
    private static final Map<class_3264, ResourceLoader> LOADERS = new HashMap<>();
    private final Map<class_2960, class_4013> reloaders = new LinkedHashMap<>();

    private ResourceLoader() {
    }

    public static ResourceLoader get(class_3264 type) {
        return LOADERS.computeIfAbsent(type, t -> new ResourceLoader());
    }

    public void registerReloader(class_2960 id, class_4013 reloader) {
        reloaders.put(id, reloader);
    }

    /**
     * Not in Fabric API: the host reads the registered reloaders here, in registration order.
     */
    public Map<class_2960, class_4013> reloaders() {
        return reloaders;
    }
}
