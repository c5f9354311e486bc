package com.ralrorio.core.gui;

import java.awt.geom.Path2D;

/** One path of an icon: filled, or stroked with the given width, cap and join. */
record VectorIcons$Shape(Path2D path, boolean fill, float strokeWidth, int cap, int join) {}
