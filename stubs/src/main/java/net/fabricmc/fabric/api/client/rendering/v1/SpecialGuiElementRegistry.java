// Stand-in for Fabric API's special GUI element registry: keeps the factories registered.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.class_11239;
import net.minecraft.class_310;
import net.minecraft.class_4597;

public final class SpecialGuiElementRegistry {
    private static final List<Factory> FACTORIES = new CopyOnWriteArrayList<>();

    private SpecialGuiElementRegistry() {
    }

    public static void register(Factory factory) {
        FACTORIES.add(factory);
    }

    /**
     * Not in Fabric API: the host reads the registered factories through this list.
     */
    public static List<Factory> factories() {
        return FACTORIES;
    }

    public interface Context {
        class_4597.class_4598 vertexConsumers();

        class_310 client();
    }

    @FunctionalInterface
    public interface Factory {
        class_11239<?> createSpecialRenderer(Context context);
    }
}
