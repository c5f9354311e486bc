package com.ralrorio.core.cosmetics.renderer.wings;

record WingModel$Face(float[][] pos, float[][] uv) {
}
