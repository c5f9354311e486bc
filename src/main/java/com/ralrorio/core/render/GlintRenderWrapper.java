/*
 * Wraps a renderer so that model, part, block-model and item-quad submissions are recoloured by a
 * stored packed value. When the glint flag is set, those submissions are also moved to a render
 * type built from one static texture identifier. Instances come only from wrap, which hands back
 * the input unchanged when it is null, the value is -1, or EffectEngine.SWITCH_FLAG is nonzero.
 * The item path copies the tint array, appends the stored value and rebuilds quads through
 * withPackedLight. Layer requests rewrap the delegate's layer so the value and flag carry over,
 * and every other call passes straight through.
 */
package com.ralrorio.core.render;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ralrorio.strings.StringDecoder;

import net.minecraft.class_10017;
import net.minecraft.class_10444;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_11785;
import net.minecraft.class_11791;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_630;
import net.minecraft.class_777;
import net.minecraft.class_811;
import net.minecraft.class_9848;

import org.joml.Quaternionf;

public final class GlintRenderWrapper implements class_11659 {

    /**
     * Assigned once in the static initializer from the two decoded parts; every glint submission
     * builds its render type from it.
     */
    private static final class_2960 glintTexture;
    /**
     * Receives every call. It may or may not also implement class_11659, which decides what
     * method_73529 returns.
     */
    private final class_11785 delegate;
    /**
     * Packed value mixed into tints and colours; wrap never stores -1 here.
     */
    private final int light;
    private final boolean glint;

    private GlintRenderWrapper(class_11785 delegate, int light, boolean glint) {
        this.delegate = delegate;
        this.light = light;
        this.glint = glint;
    }

    /**
     * With glint on, the caller's render type is discarded whatever it was, and method_75994 is
     * called again for each submission.
     */
    private class_1921 resolveRenderType(class_1921 renderType) {
        return this.glint ? class_12249.method_75994(GlintRenderWrapper.glintTexture) : renderType;
    }

    /**
     * Callers cannot assume the result is a GlintRenderWrapper: wrap(r, -1, true) returns r
     * itself, and so does a null renderer.
     */
    public static class_11659 wrap(class_11659 renderer, int light, boolean glint) {
        return EffectEngine.SWITCH_FLAG != 0 ? renderer : (renderer != null && light != -1 ? new GlintRenderWrapper(renderer, light, glint) : renderer);
    }

    @Override
    public <S> void method_73490(class_3879<? super S> model, S state, class_4587 matrices, class_1921 renderType, int overlay, int outline, int tint, class_1058 sprite, int i, class_11683.class_11792 crumbling) {
        // Only the tint is combined with the stored value through method_61322; overlay, outline,
        // sprite and crumbling pass through as given.
        this.delegate.method_73490(model, state, matrices, this.resolveRenderType(renderType), overlay, outline, class_9848.method_61322(tint, this.light), sprite, i, crumbling);
    }

    @Override
    public void method_73494(class_630 like, class_4587 matrices, class_1921 renderType, int light, int overlay, class_1058 sprite, boolean tint, boolean eye, int color, class_11683.class_11792 crumbling, int i) {
        // The light parameter is forwarded untouched; only color is combined with this.light,
        // which is a different value.
        this.delegate.method_73494(like, matrices, this.resolveRenderType(renderType), light, overlay, sprite, tint, eye, class_9848.method_61322(color, this.light), crumbling, i);
    }

    @Override
    public void method_73484(class_4587 matrices, class_1921 renderType, class_1087 part, float red, float green, float blue, int lightmap, int overlay, int color) {
        // Each channel is scaled by the matching component of this.light over 255, so a component
        // of 255 keeps the channel and 128 turns red 1.0 into about 0.502. The render type is not
        // replaced here, so glint does not affect this path.
        this.delegate.method_73484(matrices, renderType, part, red * class_9848.method_61327(this.light) / 255.0F, green * class_9848.method_61329(this.light) / 255.0F, blue * class_9848.method_61331(this.light) / 255.0F, lightmap, overlay, color);
    }

    @Override
    public void method_73480(class_4587 matrices, class_811 displayContext, int light, int overlay, int outlineColor, int[] tintLayers, List<class_777> quads, class_1921 renderType, class_10444.class_10445 glint) {
        int flag = EffectEngine.SWITCH_FLAG;
        // The copy has one extra trailing slot, and a null tint array with the flag at zero gives
        // a single empty slot. For example, {a, b} becomes {a', b', light} with tintCount 2.
        int[] locals = flag == 0 && tintLayers == null ? new int[1] : Arrays.copyOf(tintLayers, tintLayers.length + 1);
        // tintCount is the original number of tint layers and also the index of the appended slot.
        int tintCount = locals.length - 1;

        for (int i = 0; i < tintCount; i++) {
            // Each original layer is combined with the stored value; the appended slot is left for
            // the step below.
            locals[i] = class_9848.method_61322(locals[i], this.light);
            if (flag != 0) {
                break;
            }
        }

        if (flag == 0 || tintCount == 0) {
            // The appended slot holds the raw stored value rather than a combined one.
            locals[tintCount] = this.light;
        }
        // withPackedLight receives tintCount, so rebuilt quads carry the appended slot's index in
        // that constructor position.
        this.delegate.method_73480(matrices, displayContext, light, overlay, outlineColor, locals, withPackedLight(quads, tintCount), this.resolveRenderType(renderType), glint);
    }

    /**
     * Builds a new list and leaves the input as is; an empty input gives an empty list. Quads for
     * which method_3360 is true are kept as they are. Others are rebuilt with every component
     * copied except the ninth constructor argument, which becomes packedLight.
     */
    private static List<class_777> withPackedLight(List<class_777> quads, int packedLight) {
        List<class_777> result = new ArrayList<>(quads.size());
        int flag = EffectEngine.SWITCH_FLAG;

        for (class_777 quad : quads) {
            if (flag != 0) {
                break;
            }
            result.add(quad.method_3360() ? quad : new class_777(quad.comp_5238(), quad.comp_5239(), quad.comp_5240(), quad.comp_5241(), quad.comp_5242(), quad.comp_5243(), quad.comp_5244(), quad.comp_5245(), packedLight, quad.comp_3723(), quad.comp_3724(), quad.comp_3725(), quad.comp_3726()));
        }

        return result;
    }

    @Override
    public class_11785 method_73529(int layer) {
        int flag = EffectEngine.SWITCH_FLAG;
        // If the delegate cannot supply layers, the wrapper returns itself, so the layer argument
        // is ignored and later calls reach the same delegate.
        if (flag == 0 && !(this.delegate instanceof class_11659)) {
            return this;
        }

        // Otherwise the delegate's layer is wrapped again with the same light and glint, so
        // recolouring also applies on that layer.
        return new GlintRenderWrapper(((class_11659) this.delegate).method_73529(layer), this.light, this.glint);
    }

    /**
     * From here on, calls are forwarded with no tint or render-type change.
     */
    @Override
    public void method_73479(class_4587 matrices, float f, List<class_10017.class_11680> list) {
        this.delegate.method_73479(matrices, f, list);
    }

    @Override
    public void method_73482(class_4587 matrices, class_243 pos, int p, class_2561 text, boolean bl, int i, double d, class_12075 camera) {
        this.delegate.method_73482(matrices, pos, p, text, bl, i, d, camera);
    }

    @Override
    public void method_73478(class_4587 matrices, float x, float y, class_5481 text, boolean l, class_327.class_6415 layerType, int light, int defaultBackgroundColor, int i, int j) {
        this.delegate.method_73478(matrices, x, y, text, l, layerType, light, defaultBackgroundColor, i, j);
    }

    @Override
    public void method_73488(class_4587 matrices, class_10017 renderState, Quaternionf rotation) {
        this.delegate.method_73488(matrices, renderState, rotation);
    }

    @Override
    public void method_73486(class_4587 matrices, class_10017.class_10018 breakingInfo) {
        this.delegate.method_73486(matrices, breakingInfo);
    }

    @Override
    public void method_73481(class_4587 matrices, class_2680 state, int i, int j, int k) {
        this.delegate.method_73481(matrices, state, i, j, k);
    }

    @Override
    public void method_73485(class_4587 matrices, class_11791 renderState) {
        this.delegate.method_73485(matrices, renderState);
    }

    @Override
    public void method_73483(class_4587 matrices, class_1921 renderType, class_11659.class_11660 runnable) {
        this.delegate.method_73483(matrices, renderType, runnable);
    }

    @Override
    public void method_74315(class_11659.class_11947 command) {
        this.delegate.method_74315(command);
    }

    static {
        // Decodes the two identifier parts, each chunk prefixed by the length of the next
        String key = StringDecoder.decode("");
        String[] parts = new String[2];
        int index = 0;
        int length = key.length();
        // The first chunk is 18 characters; the later lengths are read from the key itself.
        int chunk = 18;
        int i = -1;

        while (true) {
            ++i;
            char[] chars = key.substring(i, i + chunk).toCharArray();

            // Each character is XORed with one of seven constants picked by its position in the
            // chunk modulo 7, and the cycle restarts with every chunk.
            for (int j = 0; j < chars.length; ++j) {
                final char charAt = chars[j];
                final int g = j % 7;
                chars[j] = (char) (charAt ^ ((g == 0) ? 93 : ((g == 1) ? 83 : ((g == 2) ? 25 : ((g == 3) ? 33 : ((g == 4) ? 46 : ((g == 5) ? 27 : 35)))))));
            }

            // parts has room for exactly two chunks.
            parts[index++] = new String(chars).intern();
            if ((i += chunk) >= length) {
                break;
            }
            chunk = key.charAt(i);
        }

        // The parts are passed in reverse order of decoding: the second chunk goes first and the
        // first goes second.
        glintTexture = class_2960.method_60655(parts[1], parts[0]);
    }
}
