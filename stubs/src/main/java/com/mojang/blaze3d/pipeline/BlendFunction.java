// Stand-in for Blaze3D's BlendFunction, written from the project's callers.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.DestFactor;
import com.mojang.blaze3d.platform.SourceFactor;

/** The named presets carry no factors here (the stand-in does no blending); they differ by identity. */
public final class BlendFunction {
    public static final BlendFunction TRANSLUCENT = new BlendFunction(null, null, null, null);
    public static final BlendFunction TRANSLUCENT_PREMULTIPLIED_ALPHA = new BlendFunction(null, null, null, null);
    public static final BlendFunction ADDITIVE = new BlendFunction(null, null, null, null);
    public static final BlendFunction LIGHTNING = new BlendFunction(null, null, null, null);

    public final SourceFactor sourceColor;
    public final DestFactor destColor;
    public final SourceFactor sourceAlpha;
    public final DestFactor destAlpha;

    public BlendFunction(SourceFactor sourceColor, DestFactor destColor, SourceFactor sourceAlpha, DestFactor destAlpha) {
        this.sourceColor = sourceColor;
        this.destColor = destColor;
        this.sourceAlpha = sourceAlpha;
        this.destAlpha = destAlpha;
    }
}
