/*
 * Adjusts FreeType glyph loading in method_61902 for faces whose family name starts with "Sora".
 * The load flags passed to FT_Load_Glyph gain the no-hinting bit, and the float advance returned
 * by method_56146 is rounded to a whole number. Both hooks test the face on their own, and other
 * faces pass through unchanged.
 */
package com.ralrorio.core.mixins;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_395;

import org.lwjgl.util.freetype.FT_Face;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Loads glyphs of the Sora font without hinting and rounds their advance to whole pixels.
 */
@Mixin(class_395.class)
public class SoraGlyphMixin {
    /** FreeType's FT_LOAD_NO_HINTING load flag. */
    private static final int NO_HINTING = 2;

    /**
     * Replaces only the third argument (index 2), the load flags. OR-ing keeps any flags already
     * set, so flags 0 become 2 and flags 2 stay 2.
     */
    @ModifyArg(method = "method_61902", at = @At(value = "INVOKE",
            target = "Lorg/lwjgl/util/freetype/FreeType;FT_Load_Glyph(Lorg/lwjgl/util/freetype/FT_Face;II)I", remap = false), index = 2)
    private int crescent$unhinted(FT_Face face, int index, int flags) {
        return sora(face) ? flags | NO_HINTING : flags;
    }

    /**
     * Snaps a Sora glyph's advance to a whole number so each following glyph starts on a
     * pixel boundary.
     */
    @ModifyExpressionValue(method = "method_61902", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_9111;method_56146(Lorg/lwjgl/util/freetype/FT_Vector;)F"))
    private float crescent$wholeAdvance(float advance, int codePoint, FT_Face face, int flags) {
        // Math.round picks the nearest whole value and rounds halves up: an advance of 7.5 becomes
        // 8, and 7.49 becomes 7.
        return sora(face) ? Math.round(advance) : advance;
    }

    // Matches the Sora family by the prefix of its family name.
    @Unique
    private static boolean sora(FT_Face face) {
        // A null family name counts as not Sora.
        String family = face.family_nameString();
        return family != null && family.startsWith("Sora");
    }
}
