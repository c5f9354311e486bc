package com.ralrorio.core.cosmetics.renderer.cape;

import com.ralrorio.core.cosmetics.content.PremiumCapes;

/**
 * Lets a cape name through to loading only once a served cape defines its base texture, so a
 * name sent before its pack is ready is not marked failed for good.
 */
public final class NativeAuthBotGate {
    private NativeAuthBotGate() {
    }

    public static boolean isAllowed(String pathSegment) {
        return !pathSegment.isEmpty() && PremiumCapes.base(pathSegment) != null;
    }
}
