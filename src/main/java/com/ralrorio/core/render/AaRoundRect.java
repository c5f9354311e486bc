/*
 * Declares a rounded rectangle's key (scale, size, radius, color, border) and its baked texture
 * with id and pixel size.
 */
package com.ralrorio.core.render;

import net.minecraft.class_1043;
import net.minecraft.class_2960;

/** Anti-aliased rounded rectangles, baked into textures. */
public final class AaRoundRect {
    record Baked(class_2960 id, class_1043 tex, int texW, int texH) {
    }

    record Key(int scale, int w, int h, int r, int argb, int border) {
    }
}
