/*
 * Singleton module, off by default, whose constructor publishes itself so get() can hand callers
 * the last built instance without a lookup.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;

/**
 * While enabled, ClientPlayNetworkHandlerMixin drops the world-time packets (method_11079).
 */
public final class NoUseDelay extends Module {

    private static NoUseDelay instance;

    public NoUseDelay() {
        super("No Use Delay", "Ignores the server's world-time updates", ModuleCategory.MISC, false);
        instance = this;
    }

    /**
     * Returns null until the constructor has run; building a second instance replaces the first.
     */
    public static NoUseDelay get() {
        return instance;
    }
}
