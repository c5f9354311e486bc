package com.ralrorio.core.gui;

import com.ralrorio.core.Crescent;
import com.ralrorio.strings.StringCipher;

import net.minecraft.class_11239;
import net.minecraft.class_11256;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

abstract class FigureRenderer<T extends FigureScene> extends class_11239<T> {
    private static final String TAG;

    static {
        // Decoded log message, XORed with a 7-byte repeating key
        char[] chars = StringCipher.decode("").toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 7;
                    break;
                case 4:
                    key = 124;
                    break;
                case 5:
                    key = 73;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        TAG = new String(chars).intern();
    }

    FigureRenderer(class_4597.class_4598 vertexConsumers) {
        super(vertexConsumers);
    }

    protected float method_70907(int windowWidth, int windowHeight) {
        return windowWidth / 2.0F;
    }

    protected void renderFigures(T state, class_4587 matricesStack) {
        if (PreviewRenderer.disabled) return;
        try {
            float boundsW = state.comp_4122() + state.comp_4124();
            float boundsH = state.comp_4123() + state.comp_4125();
            float curX = boundsW / 2.0F;
            float curY = boundsH / 2.0F;

            for (PreviewScene.Figure bed : state.figures()) {
                matricesStack.method_22903();
                matricesStack.method_46416(
                        bed.cx() - curX,
                        bed.cy() - curY,
                        0.0F);
                matricesStack.method_22905(bed.size(), bed.size(), bed.size());
                renderFigure(bed, matricesStack);
                matricesStack.method_22909();
            }
        } catch (Throwable t) {
            PreviewRenderer.disabled = true;
            Crescent.LOG.error(TAG, t);
        }
    }

    private void renderFigure(PreviewScene.Figure bed, class_4587 matrices) {
        var client = class_310.method_1551();
        client.field_1773.method_71114().method_71034(
                class_308.class_11274.field_60028
        );

        matrices.method_46416(bed.translation().x, bed.translation().y, bed.translation().z);
        matrices.method_22907(bed.rotation());
        var immediate = client.field_1773.method_72911();
        var renderManager = client.method_1561();
        var ctx = new class_12075();
        if (bed.cameraAngle() != null) {
            ctx.field_63081 = bed.cameraAngle().conjugate(new Quaternionf()).rotateY((float) Math.PI);
        }
        Quaternionf effectiveInv = class_7833.field_40716.rotationDegrees(-bed.yawDeg());

        if (bed.entity() != null) {
            Vector3f offset = effectiveInv.transform(new Vector3f(bed.offset()));
            renderManager.method_72976(bed.entity(), ctx, offset.x, offset.y, offset.z, matrices, immediate.method_73003());
        }

        // Actors are rendered in the yaw-rotated frame
        if (!bed.actors().isEmpty()) {
            matrices.method_22903();
            matrices.method_22907(effectiveInv);
            for (PreviewScene.Actor at : bed.actors()) {
                renderManager.method_72976(at.entity(), ctx,
                        at.x(), at.y(), at.z(), matrices, immediate.method_73003());
            }
            matrices.method_22909();
        }
        immediate.method_73002();
        field_59933.method_22993();

        if (bed.count() == 0 && bed.geometry() == null) return;

        // Specks are drawn in the yaw-rotated frame
        matrices.method_22903();
        matrices.method_22907(effectiveInv);

        Matrix4f speckMatrix = matrices.method_23760().method_23761();
        Quaternionf invRot = new Quaternionf(bed.rotation()).mul(effectiveInv).conjugate();
        Vector3f right = invRot.transform(new Vector3f(1, 0, 0));
        Vector3f up = invRot.transform(new Vector3f(0, 1, 0));
        Vector3f forward = invRot.transform(new Vector3f(0, 0, -1));
        class_4588 consumer = field_59933.method_73477(class_12249.method_76023());

        float[] s = bed.specks();
        int[] c = bed.colors();
        for (int i = 0; i < bed.count(); i++) {
            int b = i * 4;
            float x = s[b], y = s[b + 1], z = s[b + 2], sz = s[b + 3];
            int col = c[i];
            int a = (col >>> 24) & 0xFF;
            int r = (col >>> 16) & 0xFF;
            int g = (col >>> 8) & 0xFF;
            int bl = col & 0xFF;

            float rx = right.x * sz, ry = right.y * sz, rz = right.z * sz;
            float ux = up.x * sz, uy = up.y * sz, uz = up.z * sz;

            consumer.method_22918(speckMatrix, x - rx - ux, y - ry - uy, z - rz - uz)
                    .method_1336(r, g, bl, a);
            consumer.method_22918(speckMatrix, x - rx + ux, y - ry + uy, z - rz + uz)
                    .method_1336(r, g, bl, a);
            consumer.method_22918(speckMatrix, x + rx + ux, y + ry + uy, z + rz + uz)
                    .method_1336(r, g, bl, a);
            consumer.method_22918(speckMatrix, x + rx - ux, y + ry - uy, z + rz - uz)
                    .method_1336(r, g, bl, a);
        }

        if (bed.geometry() != null) {
            bed.geometry().draw(consumer, speckMatrix,
                    new class_243(forward.x * 1000.0, forward.y * 1000.0, forward.z * 1000.0));
        }
        matrices.method_22909();
        field_59933.method_22993();
    }

    protected void method_70905(class_11256 state, class_4587 class_4587Param) {
        renderFigures((T) ((FigureScene) state), class_4587Param);
    }
}
