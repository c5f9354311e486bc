package com.ralrorio.core.cosmetics.renderer.cape;

/** The pass a cape layer draws in; emissive and glow layers keep their own light. */
public enum CapeLayerPass {
    BASE, OVERLAY, EMISSIVE, GLOW
}
