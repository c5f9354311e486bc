package com.ralrorio.core.gui;

import java.util.List;

/** A parsed icon: its view box size and its shapes. */
record VectorIcons$Svg(float viewBox, List<VectorIcons$Shape> shapes) {}
