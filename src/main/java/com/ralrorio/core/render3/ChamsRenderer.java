/*
 * Draws copies of tracked players each frame while the animation module is enabled. render walks
 * HighlightTracker's tracked clones and lets the shared SwingAnimator compute that clone's state.
 * It then draws a pass on the culled layer, a pass through ModelPartOutlineRenderer on the
 * unculled layer, or both, and flushes the shared buffer source once at the end. Each pass pushes
 * one matrix for the entity transform and pops it itself, with an inner push and pop per body
 * part. The static initializer loads the XOR-encoded integer table that constant reads, then
 * creates the single instance.
 */
package com.ralrorio.core.render3;

import com.ralrorio.core.module.modules.AnimationModule;
import com.ralrorio.crypto.StringDecoder;

import java.io.UnsupportedEncodingException;

import net.minecraft.class_10055;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5819;
import net.minecraft.class_591;
import net.minecraft.class_7833;

public final class ChamsRenderer
{
    // Integer constants are kept XOR-encoded and decoded lazily on first use.
    private static final long[] encodedConstants;
    /**
     * One slot per entry of encodedConstants, filled on a slot's first read and reused afterwards.
     */
    private static final Integer[] constantCache;
    private static final ChamsRenderer instance;
    /**
     * Draws each part in the unculled pass, together with the animator's current decay value.
     */
    private final ModelPartOutlineRenderer renderOptions;
    /**
     * Shared by all clones: update overwrites its flags and values before each clone is drawn, so
     * it only ever holds the current clone's state.
     */
    private final SwingAnimator settings;
    
    private ChamsRenderer() {
        this.renderOptions = new ModelPartOutlineRenderer();
        this.settings = new SwingAnimator();
    }
    
    public static ChamsRenderer getInstance() {
        return ChamsRenderer.instance;
    }
    
    /**
     * Returns at once when the module is missing or disabled. The buffer source is fetched only
     * when the tracked set is not empty. method_22993 runs once, after every clone has written
     * into the buffers.
     */
    public void render(final class_4587 matrices, final float tickDelta) {
        final AnimationModule module = AnimationModule.getInstance();
        if (module == null) {
            return;
        }
        if (!module.isEnabled()) {
            return;
        }
        if (!HighlightTracker.getTracked().isEmpty()) {
            final class_4597.class_4598 buffers = class_310.method_1551().method_22940().method_23000();
            for (final PlayerClone clone : HighlightTracker.getTracked()) {
                // update must run before the flag checks, because it sets the flags, ticks and
                // fade values both passes read for this clone.
                this.settings.update(module, clone, tickDelta);
                if (this.settings.swinging) {
                    this.renderLayer(matrices, clone, buffers);
                }
                if (this.settings.blocking) {
                    this.renderGlow(matrices, clone, buffers);
                }
            }
            buffers.method_22993();
        }
    }
    
    /**
     * applyEntityTransform pushes one matrix, and this method pops it on both exits. The early
     * return handles the non-animated case by drawing the whole model at once.
     */
    private void renderLayer(final class_4587 matrices, final PlayerClone clone, final class_4597.class_4598 buffers) {
        this.applyEntityTransform(matrices, clone);
        final class_591 model = clone.model;
        this.resetModelVisibility(clone.renderState, model);
        this.applyPoseRotation(clone, matrices);
        final class_4588 consumer = buffers.method_73477(ChamsPipelines.culledLayer);
        // The color is startTick with its alpha scaled by fadeOut.
        final int applyAlpha = this.applyAlpha(this.settings.startTick, this.settings.fadeOut);
        if (!this.settings.animated) {
            model.method_62100(matrices, consumer, constant(15375, 3230405075157261903L), class_4608.field_21444, applyAlpha);
            matrices.method_22909();
            return;
        }
        // Each body part is drawn separately, pushed out along its own offset.
        final BodySide[] values = BodySide.VALUES;
        for (int length = values.length, i = 0; i < length; ++i) {
            final BodySide bodySide = values[i];
            final class_243 sideOffset = this.sideOffset(clone, bodySide);
            // A push and pop per part keeps one part's offset from carrying over into the next
            // part.
            matrices.method_22903();
            matrices.method_22904(sideOffset.method_10216(), sideOffset.method_10214(), sideOffset.method_10215());
            this.drawPart(model, bodySide, matrices, consumer, applyAlpha);
            matrices.method_22909();
        }
        matrices.method_22909();
    }
    
    /**
     * Uses the same transform and per-part loop as renderLayer, but always runs the loop and draws
     * on the unculled layer. Its color comes from endTick, and it draws through renderOptions.
     * When not animated, sideOffset returns zero, so the parts stay in place.
     */
    private void renderGlow(final class_4587 matrices, final PlayerClone clone, final class_4597.class_4598 buffers) {
        this.applyEntityTransform(matrices, clone);
        final class_591 model = clone.model;
        this.resetModelVisibility(clone.renderState, model);
        this.applyPoseRotation(clone, matrices);
        final class_4588 consumer = buffers.method_73477(ChamsPipelines.unculledLayer);
        final int applyAlpha = this.applyAlpha(this.settings.endTick, this.settings.fadeOut);
        final BodySide[] values = BodySide.VALUES;
        for (int length = values.length, i = 0; i < length; ++i) {
            final BodySide bodySide = values[i];
            final class_243 sideOffset = this.sideOffset(clone, bodySide);
            matrices.method_22903();
            matrices.method_22904(sideOffset.method_10216(), sideOffset.method_10214(), sideOffset.method_10215());
            this.drawPartGlow(model, bodySide, matrices, consumer, applyAlpha);
            matrices.method_22909();
        }
        matrices.method_22909();
    }
    
    // Scales the alpha channel of an ARGB color, keeping its RGB part.
    private int applyAlpha(final int n, final float n2) {
        // The top byte of n is scaled by n2, truncated to an int and clamped to 0..255 before
        // being shifted back. With alpha 128 and n2 0.5 the new alpha is 64; with n2 2, the value
        // 256 clamps to 255.
        return class_3532.method_15340((int)((n >> 24 & 0xFF) * n2), 0, 255) << 24 | (n & constant(14445, 891148850842442287L));
    }
    
    /**
     * Draws only the model part that matches bodySide. Every case passes the same constant and
     * overlay value, with n as the color.
     */
    private void drawPart(final class_591 model, final BodySide bodySide, final class_4587 matrices, final class_4588 consumer, final int n) {
        switch (bodySide) {
            case HEAD: {
                model.field_3398.method_22699(matrices, consumer, constant(11080, 7876588231855933705L), class_4608.field_21444, n);
                break;
            }
            case LEFT_ARM: {
                model.field_3391.method_22699(matrices, consumer, constant(11080, 7876588231855933705L), class_4608.field_21444, n);
                break;
            }
            case RIGHT_ARM: {
                model.field_27433.method_22699(matrices, consumer, constant(11080, 7876588231855933705L), class_4608.field_21444, n);
                break;
            }
            case LEFT_LEG: {
                model.field_3401.method_22699(matrices, consumer, constant(11080, 7876588231855933705L), class_4608.field_21444, n);
                break;
            }
            case RIGHT_LEG: {
                model.field_3397.method_22699(matrices, consumer, constant(11080, 7876588231855933705L), class_4608.field_21444, n);
                break;
            }
            case BODY: {
                model.field_3392.method_22699(matrices, consumer, constant(11080, 7876588231855933705L), class_4608.field_21444, n);
                break;
            }
        }
    }
    
    /**
     * Reads decay once, then hands the matching part to renderOptions; the case-to-part mapping is
     * the same as in drawPart, so both passes treat each side alike.
     */
    private void drawPartGlow(final class_591 model, final BodySide bodySide, final class_4587 matrices, final class_4588 consumer, final int n) {
        final double decay = this.settings.decay;
        switch (bodySide) {
            case HEAD: {
                this.renderOptions.renderModelPart(model.field_3398, matrices, consumer, n, decay);
                break;
            }
            case LEFT_ARM: {
                this.renderOptions.renderModelPart(model.field_3391, matrices, consumer, n, decay);
                break;
            }
            case RIGHT_ARM: {
                this.renderOptions.renderModelPart(model.field_27433, matrices, consumer, n, decay);
                break;
            }
            case LEFT_LEG: {
                this.renderOptions.renderModelPart(model.field_3401, matrices, consumer, n, decay);
                break;
            }
            case RIGHT_LEG: {
                this.renderOptions.renderModelPart(model.field_3397, matrices, consumer, n, decay);
                break;
            }
            case BODY: {
                this.renderOptions.renderModelPart(model.field_3392, matrices, consumer, n, decay);
                break;
            }
        }
    }
    
    /**
     * Returns the zero vector when not animated. Otherwise it adds a small jitter to a fixed
     * direction for each side, normalizes the sum and scales it by fadeIn, so the offset length
     * equals fadeIn. For HEAD with jitter (0.1, 0, 0) the sum is (0.1, -1, 0), about 1.005 long,
     * so a fadeIn of 0.4 gives about (0.04, -0.398, 0).
     */
    private class_243 sideOffset(final PlayerClone playerClone, final BodySide bodySide) {
        if (!this.settings.animated) {
            return class_243.field_1353;
        }
        // Seeded per player and part so the jitter stays stable between frames.
        final class_5819 random = class_5819.method_43049(playerClone.method_5667().getMostSignificantBits() ^ playerClone.method_5667().getLeastSignificantBits() ^ bodySide.ordinal());
        final class_243 direction = switch (bodySide) {
            case HEAD -> new class_243(0.0, -1.0, 0.0);
            case LEFT_ARM -> class_243.field_1353;
            case RIGHT_ARM -> new class_243(1.0, 0.0, 0.0);
            case LEFT_LEG -> new class_243(-1.0, 0.0, 0.0);
            case RIGHT_LEG -> new class_243(0.3, 1.0, 0.0);
            case BODY -> new class_243(-0.3, 1.0, 0.0);
        };
        // Each method_43058 value lies in [0, 1), so each jitter component falls in [-0.25, 0.25).
        return direction.method_1019(new class_243((random.method_43058() - 0.5) * 0.5, (random.method_43058() - 0.5) * 0.5, (random.method_43058() - 0.5) * 0.5)).method_1029().method_1021(this.settings.fadeIn);
    }
    
    /**
     * Runs before every pass and changes the clone's own render state and model in place. It
     * clears six state flags and sets field_3665 to false on six model parts, so those parts are
     * left out of the draw.
     */
    private void resetModelVisibility(final class_10055 renderState, final class_591 model) {
        renderState.field_53545 = false;
        renderState.field_53546 = false;
        renderState.field_53530 = false;
        renderState.field_53531 = false;
        renderState.field_53544 = false;
        renderState.field_53543 = false;
        model.field_3482.field_3665 = false;
        model.field_3479.field_3665 = false;
        model.field_3484.field_3665 = false;
        model.field_3486.field_3665 = false;
        model.field_3483.field_3665 = false;
        model.field_3394.field_3665 = false;
    }
    
    /**
     * Pushes a matrix that the caller must pop. Subtracting the camera position places the clone
     * in camera-relative coordinates. It then turns by 180 minus field_6283 degrees, flips X and
     * Y, scales by 0.8, 0.9 and 0.8, and shifts down 1.5 units.
     */
    private void applyEntityTransform(final class_4587 matrices, final PlayerClone playerClone) {
        matrices.method_22903();
        final class_243 cameraPos = class_310.method_1551().method_1561().field_4686.method_71156();
        matrices.method_22904(playerClone.method_23317() - cameraPos.field_1352, playerClone.method_23318() - cameraPos.field_1351, playerClone.method_23321() - cameraPos.field_1350);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0f - playerClone.field_6283));
        matrices.method_22905(-1.0f, -1.0f, 1.0f);
        matrices.method_22905(0.8f, 0.9f, 0.8f);
        matrices.method_46416(0.0f, -1.5f, 0.0f);
    }
    
    /**
     * Pushes nothing, so both rotations stay inside the entity transform's matrix. When
     * field_53459 is false it turns by swingY * (90 - swingX) degrees; for example, swingY 0.5 and
     * swingX 30 give 30 degrees. When field_53535 is set it turns again by bodyYaw, in radians.
     */
    private void applyPoseRotation(final PlayerClone playerClone, final class_4587 matrices) {
        if (!playerClone.renderState.field_53459) {
            matrices.method_22907(class_7833.field_40714.rotationDegrees(playerClone.swingY * (90.0f - playerClone.swingX)));
        }
        if (playerClone.renderState.field_53535) {
            matrices.method_22907(class_7833.field_40716.rotation(playerClone.bodyYaw));
        }
    }
    
    /**
     * The slot is id XORed with the low 15 bits of key and a fixed value. The stored long is XORed
     * with the same key and cut to 32 bits, and the result is cached so later calls skip this
     * step. Each call site pairs an id with its own key, and the slot must fall within the
     * four-entry arrays.
     */
    private static int constant(final int id, final long key) {
        final int index = id ^ (int) (key & 0x7FFFL) ^ 0x2240;
        if (constantCache[index] == null) {
            constantCache[index] = (int) (encodedConstants[index] ^ key);
        }
        return constantCache[index];
    }
    
    static {
        try {
            // Every 8-byte chunk is XORed with this one key after it is assembled.
            final long key = 6116654593074124438L;
            final long[] values = new long[4];
            int index = 0;
            String data = StringDecoder.decode("");
            int length = data.length();
            int offset = 0;
            boolean secondPart = false;
            // The encoded table is split over two strings, read in 8-byte big-endian chunks.
            while (true) {
                // The charset name is decoded on its own; if that charset is unsupported, class
                // loading fails with ExceptionInInitializerError.
                final byte[] bytes = data.substring(offset, offset += 8).getBytes(StringDecoder.decode(""));
                values[index++] = ((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48 | (bytes[2] & 0xFFL) << 40
                        | (bytes[3] & 0xFFL) << 32 | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
                        | (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL) ^ key;
                // When offset reaches the string's length, the second string is read from its
                // start; the values array has four slots, so both strings together must hold at
                // most four chunks.
                if (offset >= length) {
                    if (secondPart) {
                        break;
                    }
                    data = StringDecoder.decode("");
                    length = data.length();
                    offset = 0;
                    secondPart = true;
                }
            }
            encodedConstants = values;
        } catch (final UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
        // The cache and instance are created last, after the constant table is in place, so any
        // constant lookup made from then on finds its data.
        constantCache = new Integer[4];
        instance = new ChamsRenderer();
    }
}
