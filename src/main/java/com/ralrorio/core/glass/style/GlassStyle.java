package com.ralrorio.core.glass.style;

import com.ralrorio.core.glass.math.GlassMath;

public record GlassStyle(
    int tint,
    float opacity,
    float blur,
    float refraction,
    float saturation,
    float contrast,
    float noise,
    int borderColor,
    int radius,
    int shadowColor,
    int shadowSize,
    int innerGlow,
    int outerGlow,
    float highlight,
    boolean mouseReactive,
    int topRightRadius,
    int bottomRightRadius,
    int bottomLeftRadius,
    int tintBottom,
    float chromaticAberration,
    float iridescence,
    float roughness,
    float lightAngle,
    float blurSpread,
    float edgeWidth,
    float tintAngle,
    int edgeLight
) {
    public GlassStyle(int tint, float opacity, float blur, float refraction, float saturation, float contrast,
            float noise, int borderColor, int radius, int shadowColor, int shadowSize, int innerGlow,
            int outerGlow, float highlight, boolean mouseReactive) {
        this(tint, opacity, blur, refraction, saturation, contrast, noise, borderColor, radius, shadowColor,
                shadowSize, innerGlow, outerGlow, highlight, mouseReactive,
                radius, radius, radius, tint, 0.0f, 0.0f, 0.22f, 240.0f, 0.0f, 0.0f, 90.0f, 0xFFFFFFFF);
    }

    public GlassStyle {
        opacity = unit(opacity, propertyNames[12]);
        blur = unit(blur, propertyNames[9]);
        refraction = unit(refraction, propertyNames[3]);
        saturation = GlassMath.clamp(GlassMath.requireFinite(saturation, propertyNames[7]), 0.0f, 4.0f);
        contrast = GlassMath.clamp(GlassMath.requireFinite(contrast, propertyNames[0]), 0.0f, 4.0f);
        noise = unit(noise, propertyNames[10]);
        radius = clampRadius(radius);
        topRightRadius = clampRadius(topRightRadius);
        bottomRightRadius = clampRadius(bottomRightRadius);
        bottomLeftRadius = clampRadius(bottomLeftRadius);
        shadowSize = Math.max(0, Math.min(48, shadowSize));
        highlight = unit(highlight, propertyNames[6]);
        chromaticAberration = unit(chromaticAberration, propertyNames[5]);
        iridescence = unit(iridescence, propertyNames[13]);
        roughness = unit(roughness, propertyNames[2]);
        lightAngle = GlassMath.requireFinite(lightAngle, propertyNames[8]) % 360.0f;
        if (lightAngle < 0.0f) lightAngle += 360.0f;
        blurSpread = unit(blurSpread, propertyNames[11]);
        edgeWidth = GlassMath.clamp(GlassMath.requireFinite(edgeWidth, propertyNames[4]), 0.0f, 24.0f);
        tintAngle = GlassMath.requireFinite(tintAngle, propertyNames[1]) % 360.0f;
        if (tintAngle < 0.0f) tintAngle += 360.0f;
    }

    public GlassStyle opacity(float opacity) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast, noise, borderColor,
                radius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowColor, shadowSize,
                innerGlow, outerGlow, highlight, mouseReactive, chromaticAberration, iridescence,
                roughness, lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle radius(int radius) {
        int value = clampRadius(radius);
        return cornerRadii(value, value, value, value);
    }

    public GlassStyle cornerRadii(
        int topLeft,
        int topRight,
        int bottomRight,
        int bottomLeft
    ) {
        return copy(
            tint,
            tintBottom,
            opacity,
            blur,
            refraction,
            saturation,
            contrast,
            noise,
            borderColor,
            topLeft,
            topRight,
            bottomRight,
            bottomLeft,
            shadowColor,
            shadowSize,
            innerGlow,
            outerGlow,
            highlight,
            mouseReactive,
            chromaticAberration,
            iridescence,
            roughness,
            lightAngle,
            blurSpread,
            edgeWidth,
            tintAngle,
            edgeLight
        );
    }

    public int topLeftRadius() {
        return radius;
    }

    public GlassStyle blur(float blur) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast, noise, borderColor,
                radius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowColor, shadowSize,
                innerGlow, outerGlow, highlight, mouseReactive, chromaticAberration, iridescence,
                roughness, lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle blurBlend(float blurBlend) {
        return blur(blurBlend);
    }

    public GlassStyle refraction(float refraction) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast, noise, borderColor,
                radius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowColor, shadowSize,
                innerGlow, outerGlow, highlight, mouseReactive, chromaticAberration, iridescence,
                roughness, lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle tint(int tint) {
        return tintGradient(tint, tint);
    }

    public GlassStyle tintGradient(int tintTop, int tintBottom) {
        return copy(tintTop, tintBottom, opacity, blur, refraction, saturation, contrast, noise, borderColor,
                radius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowColor, shadowSize,
                innerGlow, outerGlow, highlight, mouseReactive, chromaticAberration, iridescence,
                roughness, lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle highlight(float highlight) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast, noise, borderColor,
                radius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowColor, shadowSize,
                innerGlow, outerGlow, highlight, mouseReactive, chromaticAberration, iridescence,
                roughness, lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle chromaticAberration(float chromaticAberration) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast, noise, borderColor,
                radius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowColor, shadowSize,
                innerGlow, outerGlow, highlight, mouseReactive, chromaticAberration, iridescence,
                roughness, lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle iridescence(float iridescence) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast, noise, borderColor,
                radius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowColor, shadowSize,
                innerGlow, outerGlow, highlight, mouseReactive, chromaticAberration, iridescence,
                roughness, lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle roughness(float roughness) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast, noise, borderColor,
                radius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowColor, shadowSize,
                innerGlow, outerGlow, highlight, mouseReactive, chromaticAberration, iridescence,
                roughness, lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle lightAngle(float lightAngle) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast, noise, borderColor,
                radius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowColor, shadowSize,
                innerGlow, outerGlow, highlight, mouseReactive, chromaticAberration, iridescence,
                roughness, lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle blurSpread(float blurSpread) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast, noise, borderColor,
                radius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowColor, shadowSize,
                innerGlow, outerGlow, highlight, mouseReactive, chromaticAberration, iridescence,
                roughness, lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle edgeWidth(float edgeWidth) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast, noise, borderColor,
                radius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowColor, shadowSize,
                innerGlow, outerGlow, highlight, mouseReactive, chromaticAberration, iridescence,
                roughness, lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle tintAngle(float tintAngle) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast, noise, borderColor,
                radius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowColor, shadowSize,
                innerGlow, outerGlow, highlight, mouseReactive, chromaticAberration, iridescence,
                roughness, lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    public GlassStyle edgeLight(int edgeLight) {
        return copy(tint, tintBottom, opacity, blur, refraction, saturation, contrast, noise, borderColor,
                radius, topRightRadius, bottomRightRadius, bottomLeftRadius, shadowColor, shadowSize,
                innerGlow, outerGlow, highlight, mouseReactive, chromaticAberration, iridescence,
                roughness, lightAngle, blurSpread, edgeWidth, tintAngle, edgeLight);
    }

    private GlassStyle copy(
        int tint,
        int tintBottom,
        float opacity,
        float blur,
        float refraction,
        float saturation,
        float contrast,
        float noise,
        int borderColor,
        int radius,
        int topRightRadius,
        int bottomRightRadius,
        int bottomLeftRadius,
        int shadowColor,
        int shadowSize,
        int innerGlow,
        int outerGlow,
        float highlight,
        boolean mouseReactive,
        float chromaticAberration,
        float iridescence,
        float roughness,
        float lightAngle,
        float blurSpread,
        float edgeWidth,
        float tintAngle,
        int edgeLight
    ) {
        return new GlassStyle(
            tint,
            opacity,
            blur,
            refraction,
            saturation,
            contrast,
            noise,
            borderColor,
            radius,
            shadowColor,
            shadowSize,
            innerGlow,
            outerGlow,
            highlight,
            mouseReactive,
            topRightRadius,
            bottomRightRadius,
            bottomLeftRadius,
            tintBottom,
            chromaticAberration,
            iridescence,
            roughness,
            lightAngle,
            blurSpread,
            edgeWidth,
            tintAngle,
            edgeLight
        );
    }

    private static int clampRadius(int radius) {
        return Math.max(0, Math.min(128, radius));
    }

    private static float unit(float value, String name) {
        return GlassMath.clamp(GlassMath.requireFinite(value, name), 0.0f, 1.0f);
    }

    public static int sentinel;
    private static final String[] propertyNames;
    static {
        String[] decodedNames = new String[14];
        int idx = 0;
        String source = "";
        int len = "".length();
        char chunk = '\b';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            String part = source.substring(pos, pos + chunk);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] arr = part.toCharArray();
                int j = 0;
                for (int k = arr.length; k > j; j++) {
                    char ch = arr[j];
                    int flags;
                    switch (j % 7) {
                        case 0 -> flags = 107;
                        case 1 -> flags = 29;
                        case 2 -> flags = 97;
                        case 3 -> flags = 29;
                        case 4 -> flags = 52;
                        case 5 -> flags = 91;
                        default -> flags = 36;
                    }
                    arr[j] = (char) (ch ^ flags);
                }
                String decoded = new String(arr).intern();
                switch (currentPhase) {
                    case 0:
                        decodedNames[idx++] = decoded;
                        if ((pos += chunk) < len) {
                            chunk = source.charAt(pos);
                            break;
                        }
                        propertyNames = new String[]{"contrast", "tintAngle", "roughness", "refraction", "edgeWidth",
                                "chromaticAberration", "highlight", "saturation", "lightAngle", "blur", "noise",
                                "blurSpread", "opacity", "iridescence"};
                        break outer;
                    default:
                        decodedNames[idx++] = decoded;
                        if ((pos += chunk) < len) {
                            chunk = source.charAt(pos);
                            continue outer;
                        }
                        // second encoded block
                        source = "";
                        len = "".length();
                        chunk = '\u0007';
                        pos = -1;
                        break;
                }
                pos++;
                part = source.substring(pos, pos + chunk);
                phase = 0;
            }
        }
    }
}
