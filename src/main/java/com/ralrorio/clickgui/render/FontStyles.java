/*
 * Builds four fixed font styles, small and large in regular and bold, once at class load from four
 * class_2960 ids, and maps a requested pixel size to one of them and to a line height. styleFor
 * and lineHeightFor use the same 10.6 threshold, so any size that gets a small style also gets the
 * 13.0 line height. The constructor is private, so callers use only the static members.
 */
package com.ralrorio.clickgui.render;

import com.ralrorio.crypto.StringDecoder;

import net.minecraft.class_11719;
import net.minecraft.class_2583;
import net.minecraft.class_2960;

public final class FontStyles {
    public static final class_2960 smallFontId = class_2960.method_60655(StringDecoder.decode(""), StringDecoder.decode(""));
    public static final class_2960 largeFontId = class_2960.method_60655(StringDecoder.decode(""), StringDecoder.decode(""));
    public static final class_2960 smallBoldFontId = class_2960.method_60655(StringDecoder.decode(""), StringDecoder.decode(""));
    public static final class_2960 largeBoldFontId = class_2960.method_60655(StringDecoder.decode(""), StringDecoder.decode(""));
    /**
     * Each style is built from the id declared above it, so these lines must stay after the ids.
     */
    public static final class_2583 smallStyle = FontStyles.createStyle(smallFontId);
    public static final class_2583 largeStyle = FontStyles.createStyle(largeFontId);
    public static final class_2583 smallBoldStyle = FontStyles.createStyle(smallBoldFontId);
    public static final class_2583 largeBoldStyle = FontStyles.createStyle(largeBoldFontId);
    public static final float smallLineHeight = 13.0f;
    public static final float largeLineHeight = 20.0f;

    private FontStyles() {
    }

    private static class_2583 createStyle(class_2960 id) {
        return class_2583.field_24360.method_27704(new class_11719.class_11721(id));
    }

    public static class_2583 styleFor(float pixelSize, boolean bold) {
        // Sizes below 10.6 use the small pair: 10.5 gives smallStyle, 10.6 gives largeStyle; bold
        // only picks within the pair.
        if (pixelSize < 10.6f) {
            return bold ? smallBoldStyle : smallStyle;
        }
        return bold ? largeBoldStyle : largeStyle;
    }

    public static float lineHeightFor(float pixelSize) {
        // Same threshold as styleFor: 9.0 gives 13.0 and 12.0 gives 20.0.
        return pixelSize < 10.6f ? smallLineHeight : largeLineHeight;
    }
}
