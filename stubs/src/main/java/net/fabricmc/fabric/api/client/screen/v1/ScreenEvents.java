// Stand-in for Fabric API's screen events; the example host fires BEFORE_INIT when it opens a screen.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Fabric API also has AFTER_INIT and per-screen after-render, tick and remove events; only two are
 * here.
 */
public final class ScreenEvents {
    public static final Event<BeforeInit> BEFORE_INIT = new Event<>();
    private static final Map<class_437, Event<BeforeRender>> BEFORE_RENDER = new WeakHashMap<>();

    private ScreenEvents() {
    }

    public static Event<BeforeRender> beforeRender(class_437 screen) {
        return BEFORE_RENDER.computeIfAbsent(screen, s -> new Event<>());
    }

    @FunctionalInterface
    public interface BeforeInit {
        void beforeInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface BeforeRender {
        void beforeRender(class_437 screen, class_332 context, int mouseX, int mouseY, float tickDelta);
    }
}
