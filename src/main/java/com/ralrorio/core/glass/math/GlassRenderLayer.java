package com.ralrorio.core.glass.math;

/**
 * How a glass surface is drawn. A lower ordinal wins when a layer is asked for several
 * (see {@link GlassLayer#setMode}); BASIC is the plain fallback every layer starts from.
 */
public enum GlassRenderLayer {
    FULL_GLASS,
    BASIC
}
