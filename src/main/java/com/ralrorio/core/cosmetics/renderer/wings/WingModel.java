package com.ralrorio.core.cosmetics.renderer.wings;

/** A wing model built from parts and faces. */
public final class WingModel {
    static boolean flowFlag;

    record Face(float[][] pos, float[][] uv) {
    }
}
