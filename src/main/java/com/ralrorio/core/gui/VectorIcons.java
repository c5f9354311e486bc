package com.ralrorio.core.gui;

import java.awt.geom.Path2D;
import java.util.List;

/** Icons parsed from SVG paths. */
public final class VectorIcons {
    /** One path of an icon: filled, or stroked with the given width, cap and join. */
    record Shape(Path2D path, boolean fill, float strokeWidth, int cap, int join) {}

    /** A parsed icon: its view box size and its shapes. */
    record Svg(float viewBox, List<Shape> shapes) {}
}
