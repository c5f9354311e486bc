package com.ralrorio.core.cosmetics.renderer.cape;

/** How a layer steps through its frames. */
public enum PlaybackMode {
    STATIC, LOOP, PING_PONG
}
