package com.ralrorio.clickgui.wings;

import com.ralrorio.crypto.StringDecoder;

import java.util.EnumSet;

import net.minecraft.class_12249;
import net.minecraft.class_2350;
import net.minecraft.class_3879;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;

/**
 * Two symmetric wings, each made of a flat inner panel and a flat outer panel.
 * The inner panel is a root part that sweeps and curls the whole wing; the
 * outer panel is its child, hinged at the inner panel's tip, and folds
 * relative to it.
 */
public final class WingModel extends class_3879<WingModel.WingPose> {
    static final float BASE_Y = -12.6f;
    static final float HEIGHT = 26.0f;
    static final float INNER_WIDTH = 12.0f;
    static final float OUTER_WIDTH = 18.0f;

    private final class_630 leftPivot;
    private final class_630 leftFeather;
    private final class_630 rightPivot;
    private final class_630 rightFeather;

    public WingModel(class_630 root) {
        super(root, class_12249::method_76000);
        // Per side: one root part turns the whole wing; its child turns the
        // outer panel about the hinge seam.
        leftPivot = root.method_32086(StringDecoder.decode(""));
        leftFeather = leftPivot.method_32086(StringDecoder.decode(""));
        rightPivot = root.method_32086(StringDecoder.decode(""));
        rightFeather = rightPivot.method_32086(StringDecoder.decode(""));
    }

    public static class_5607 createLayerDefinition() {
        class_5609 mesh = new class_5609();
        class_5610 root = mesh.method_32111();
        // Only the front and back faces of each flat card.
        EnumSet<class_2350> faces =
                EnumSet.of(class_2350.field_11043, class_2350.field_11035);
        // Each outer panel is a child of its inner panel, pivoted at the
        // inner panel's tip; the second wing is the mirror of the first.
        root.method_32117(StringDecoder.decode(""),
                class_5606.method_32108().method_32101(0, 0)
                        .method_49304(0.0f, BASE_Y, 0.0f, INNER_WIDTH, HEIGHT, 0.0f, faces),
                class_5603.method_32090(1.0f, 0.0f, 0.0f))
                .method_32117(StringDecoder.decode(""),
                class_5606.method_32108().method_32101(0, 32)
                        .method_49304(0.0f, BASE_Y, 0.0f, OUTER_WIDTH, HEIGHT, 0.0f, faces),
                class_5603.method_32090(INNER_WIDTH, 0.0f, 0.0f));
        root.method_32117(StringDecoder.decode(""),
                class_5606.method_32108().method_32101(0, 0).method_32096()
                        .method_49304(-INNER_WIDTH, BASE_Y, 0.0f, INNER_WIDTH, HEIGHT, 0.0f, faces),
                class_5603.method_32090(-1.0f, 0.0f, 0.0f))
                .method_32117(StringDecoder.decode(""),
                class_5606.method_32108().method_32101(0, 32).method_32096()
                        .method_49304(-OUTER_WIDTH, BASE_Y, 0.0f, OUTER_WIDTH, HEIGHT, 0.0f, faces),
                class_5603.method_32090(-INNER_WIDTH, 0.0f, 0.0f));
        return class_5607.method_32110(mesh, 64, 64);
    }

    public void setPose(WingPose pose) {
        method_63514();
        // The two sides are mirrored, so the left side takes negated angles.
        leftPivot.field_3675 = -pose.sweep;
        leftPivot.field_3674 = -pose.curl;
        leftFeather.field_3675 = -pose.fold;
        rightPivot.field_3675 = pose.sweep;
        rightPivot.field_3674 = pose.curl;
        rightFeather.field_3675 = pose.fold;
    }

    @Override
    public void method_2819(WingPose pose) {
        setPose(pose);
    }

    public static final class WingPose {
        /** Yaw of each whole wing, radians (root parts). */
        public float sweep = 0.45f;
        /** Yaw of the outer panel relative to the inner panel, radians. */
        public float fold = 0.25f;
        /** Roll of each whole wing, radians (root parts). */
        public float curl = 0.08f;

        public WingPose copy() {
            WingPose pose = new WingPose();
            pose.sweep = sweep;
            pose.fold = fold;
            pose.curl = curl;
            return pose;
        }
    }
}
