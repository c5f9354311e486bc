package com.ralrorio.r223;

import net.minecraft.class_630;

/**
 * Holds the body model part captured by {@code CapeFeatureRendererFixMixin} for the current thread,
 * so {@code CapeRendererFixMixin} can apply its transform; the capture is cleared when the feature
 * render returns.
 */
public final class TorsoHolder {
    private TorsoHolder() {}

    public static final ThreadLocal<class_630> torso = new ThreadLocal<>();
}
