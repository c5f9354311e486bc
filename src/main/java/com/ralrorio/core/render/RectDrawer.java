package com.ralrorio.core.render;

public interface RectDrawer {
    void speck(float x, float y, float width, float height, int color);
}
