// Stand-in for Fabric API's render state invalidation callback: keeps the listeners registered.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

@FunctionalInterface
public interface InvalidateRenderStateCallback {
    Event<InvalidateRenderStateCallback> EVENT = new Event<>();

    void onInvalidate();
}
