/*
 * Draws a shield and picks one of two textures by whether the item's components carry banner
 * patterns or a base color. If ShieldModule.shouldShield() is true, it uses the grayscale copy of
 * that texture instead. renderShield pushes and flips the matrix stack and always queues the back
 * part. It then queues either the plain front or the layered base-and-pattern drawing, and pops
 * the stack. Each queued callback rebuilds a matrix stack from the pose it receives, draws through
 * the client's shared buffer source and flushes it before returning.
 */
package com.ralrorio.core.shield;

import com.ralrorio.core.module.modules.ShieldModule;
import com.ralrorio.util.StringDecoder;

import java.util.Objects;

import net.minecraft.class_11659;
import net.minecraft.class_11701;
import net.minecraft.class_12249;
import net.minecraft.class_1657;
import net.minecraft.class_1767;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4722;
import net.minecraft.class_4730;
import net.minecraft.class_600;
import net.minecraft.class_630;
import net.minecraft.class_918;
import net.minecraft.class_9307;
import net.minecraft.class_9323;
import net.minecraft.class_9334;
import net.minecraft.class_9848;

public final class ShieldRenderer {

    /**
     * Texture for shields with no patterns and no base color, set once in the static block from
     * the first decoded entry.
     */
    private static final class_2960 primaryTexture;

    /**
     * Texture for shields that have patterns or a base color, set from the second decoded entry.
     */
    private static final class_2960 fallbackTexture;

    static {
        // Length-prefixed entries, each masked with a repeating 7-value XOR key
        String[] decoded = new String[2];
        int count = 0;
        String packed = StringDecoder.decode("");
        int packedLength = packed.length();
        int chunkLength = ')';
        // Starts at -1 because the increment at the top of the loop runs first; on later passes
        // that same increment steps past the length character.
        int pos = -1;
        while (true) {
            pos++;
            // The first chunk is 41 characters long, since ')' is char 41, and is read from index
            // 0.
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key = switch (k % 7) {
                    case 0 -> 62;
                    case 1 -> 108;
                    case 2 -> 93;
                    case 3 -> 98;
                    case 4 -> 24;
                    case 5 -> 110;
                    default -> 102;
                };
                chars[k] = (char) (chars[k] ^ key);
            }
            decoded[count++] = new String(chars).intern();
            // After a chunk, pos lands on the next entry's length character; the loop ends once
            // that reaches or passes the end of the packed text.
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        primaryTexture = class_2960.method_60656(decoded[0]);
        fallbackTexture = class_2960.method_60656(decoded[1]);
    }

    private ShieldRenderer() {}

    /**
     * One-shot handoff slot: setPlayer fills it, and takePlayer returns it and clears it, so a
     * stored player is handed out at most once.
     */
    private static class_1657 pendingPlayer = null;

    public static void setPlayer(class_1657 player) { pendingPlayer = player; }
    public static class_1657 takePlayer() { class_1657 p = pendingPlayer; pendingPlayer = null; return p; }
    public static void clearPlayer() { pendingPlayer = null; }

    public static void renderShield(
            class_9323 components,
            class_600 model,
            class_11701 entityRenderState,
            class_4587 matrixStack,
            class_11659 queue,
            int light,
            int overlay,
            boolean hasFoil,
            int outlineColor) {

        // A null component map gives the empty pattern set, so the isEmpty check below needs no
        // null guard.
        class_9307 bannerPatterns = switch (components) { case null -> class_9307.field_49404; case class_9323 map -> map.method_58695(class_9334.field_49619, class_9307.field_49404); };
        // Stays null when there is no component map or no base color, which feeds the decorated
        // test below.
        class_1767 baseColor = switch (components) { case null -> null; case class_9323 map -> map.method_58694(class_9334.field_49620); };

        // Either patterns or a base color alone is enough to switch to the layered path and the
        // fallback texture.
        boolean decorated = !bannerPatterns.comp_2428().isEmpty() || baseColor != null;

        class_2960 textureId = decorated ? fallbackTexture : primaryTexture;
        if (ShieldModule.shouldShield()) textureId = GrayscaleTextureCache.getGrayscaleTexture(textureId);
        class_1921 layer = class_12249.method_76000(textureId);

        matrixStack.method_22903();
        // Flips the Y and Z axes for everything queued below; the matching pop at the end keeps
        // the caller's stack balanced.
        matrixStack.method_22905(1.0F, -1.0F, -1.0F);

        // The back part is queued whether or not the shield is decorated.
        queue.method_73483(matrixStack, layer, (pose, buffer) -> {
            renderBack(layer, hasFoil, model, light, overlay, outlineColor, pose, buffer);
        });

        if (!decorated) {
            queue.method_73483(matrixStack, layer, (pose, buffer) -> {
                renderFront(layer, hasFoil, model, light, overlay, outlineColor, pose, buffer);
            });
        } else {
            // A shield with patterns but no base color gets class_1767.field_7952 as its base
            // layer color.
            class_1767 effectiveColor = Objects.requireNonNullElse(baseColor, class_1767.field_7952);
            queue.method_73483(matrixStack, layer, (pose, buffer) -> {
                renderLayers(layer, hasFoil, entityRenderState, model, effectiveColor, bannerPatterns, light, overlay, outlineColor, pose, buffer);
            });
        }

        matrixStack.method_22909();
    }

    private static void renderBase(class_4587 pose, class_11701 entityRenderState,
                                   class_4597 vertices, class_630 modeler,
                                   class_4730 sprite, class_1767 color,
                                   int packedLight, int packedOverlay, int outlineTint) {
        // Blends a value derived from the outline tint with the dye color's value, so each layer
        // is tinted by both.
        int colorValue = class_9848.method_61330(class_9848.method_61320(outlineTint), color.method_7787());
        // The sprite gets its vertex consumer through the same layer factory renderShield uses for
        // the main layer.
        class_4588 consumer = sprite.method_24145(entityRenderState, vertices, class_12249::method_76000);
        modeler.method_22699(pose, consumer, packedLight, packedOverlay, colorValue);
    }

    private static void renderPatterns(class_4587 pose, class_11701 entityRenderState,
                                       class_4597 vertices, class_4588 builder,
                                       class_630 modeler, class_1767 baseColor,
                                       class_9307 patterns, int packedLight,
                                       int packedOverlay, int outlineTint) {
        // Draws the plain part first, then the base layer, then the patterns, so each later layer
        // is drawn over the earlier ones.
        modeler.method_22699(pose, builder, packedLight, packedOverlay, outlineTint);

        renderBase(pose, entityRenderState, vertices, modeler,
                class_4722.field_49770, baseColor, packedLight, packedOverlay, outlineTint);

        // Caps the patterns at 16: a list of 20 draws only the first 16, in list order.
        int patternCount = Math.min(16, patterns.comp_2428().size());
        for (int k = 0; k < patternCount; k++) {
            class_9307.class_9308 pattern = patterns.comp_2428().get(k);
            renderBase(pose, entityRenderState, vertices, modeler,
                    class_4722.method_33083(pattern.comp_2429()), pattern.comp_2430(),
                    packedLight, packedOverlay, outlineTint);
        }
    }

    /**
     * Builds a fresh stack whose top entry is loaded from the pose the queue supplies, so model
     * drawing uses that transform.
     */
    private static class_4587 wrapPose(class_4587.class_4665 pose) {
        class_4587 stack = new class_4587();
        stack.method_23760().method_66521(pose);
        return stack;
    }

    private static class_4597.class_4598 bufferSource() {
        return class_310.method_1551().method_22940().method_23000();
    }

    /**
     * Draws the front part through the shared buffer source rather than the supplied buffer, and
     * flushes it so the geometry is emitted inside the callback.
     */
    private static void renderFront(class_1921 renderType, boolean hasFoil, class_600 shieldModel,
                                    int lightCoords, int packedOverlay, int argbColor,
                                    class_4587.class_4665 pose, class_4588 buffer) {
        class_4587 matrixStack = wrapPose(pose);
        class_4597.class_4598 bufferSource = bufferSource();

        class_4588 vertexConsumer = class_918.method_23181(bufferSource, renderType, false, hasFoil);
        shieldModel.method_23774().method_22699(matrixStack, vertexConsumer, lightCoords, packedOverlay, argbColor);

        bufferSource.method_22993();
    }

    /**
     * The layered counterpart of renderFront: it passes the flushed buffer source to
     * renderPatterns, both for the plain part and for the sprite-based layers.
     */
    private static void renderLayers(class_1921 renderType, boolean hasFoil,
                                     class_11701 entityRenderState, class_600 shieldModel,
                                     class_1767 baseColor, class_9307 patterns,
                                     int lightCoords, int packedOverlay, int argbColor,
                                     class_4587.class_4665 pose, class_4588 buffer) {
        class_4587 matrixStack = wrapPose(pose);
        class_4597.class_4598 bufferSource = bufferSource();

        class_4588 vertexConsumer2 = class_918.method_23181(bufferSource, renderType, false, hasFoil);
        renderPatterns(matrixStack, entityRenderState, bufferSource, vertexConsumer2,
                shieldModel.method_23774(), baseColor, patterns, lightCoords, packedOverlay, argbColor);

        bufferSource.method_22993();
    }

    private static void renderBack(class_1921 renderType, boolean hasFoil, class_600 shieldModel,
                                   int lightCoords, int packedOverlay, int argbColor,
                                   class_4587.class_4665 pose, class_4588 buffer) {
        class_4587 matrixStack = wrapPose(pose);
        // Moves the back part 1.0E-4 along Z so it does not sit at exactly the same depth as the
        // front layers.
        matrixStack.method_46416(0.0F, 0.0F, 1.0E-4F);
        class_4597.class_4598 bufferSource = bufferSource();

        class_4588 vertexConsumer = class_918.method_23181(bufferSource, renderType, false, hasFoil);
        shieldModel.method_23775().method_22699(matrixStack, vertexConsumer, lightCoords, packedOverlay, argbColor);

        bufferSource.method_22993();
    }
}
