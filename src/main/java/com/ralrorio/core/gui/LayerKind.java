package com.ralrorio.core.gui;

/** Which cells of an icon grid a texture takes: the mask cells, the painted cells, or every set cell. */
enum LayerKind {
    MASK,
    PAINT,
    ANY
}
