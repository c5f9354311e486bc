package com.ralrorio.clickgui.wings;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_591;

/**
 * Renders the equipped wings over players. The vanilla player model has no
 * wing geometry; this layer draws the wing model over the back.
 *
 * The custom model is submitted to the {@link class_11659} with a
 * {@link class_12249} render layer and per-frame {@link WingModel.WingPose}
 * state.
 */
public final class WingLayer extends class_3887<class_10055, class_591> {
    private static final double MAX_RENDER_DISTANCE_SQ = 64.0D * 64.0D;
    private static WingModel cachedModel;
    private static final float SCALE = 0.66F;

    public WingLayer(class_3883<class_10055, class_591> context) {
        super(context);
    }

    private static WingModel getModel() {
        WingModel model = cachedModel;
        if (model == null) {
            // Built lazily on first use.
            model = new WingModel(WingModel.createLayerDefinition().method_32109());
            cachedModel = model;
        }
        return model;
    }

    public void render(class_4587 matrices, class_11659 queue, int light, class_10055 state, float limbAngle, float limbDistance) {
        if (state.field_53333 || !(state instanceof WingRenderStateAccess access)) {
            return;
        }

        CrescentWings.Wing wing = CrescentWings.byId(access.crescent$wing());
        if (wing == null || state.field_53332 > MAX_RENDER_DISTANCE_SQ) {
            return;
        }

        WingModel.WingPose pose = access.crescent$wingPose().copy();

        matrices.method_22903();

        // Torso part sits on the player's body pivot.
        class_591 model = method_17165();
        model.method_63512().method_22703(matrices);

        // Back mount: just behind and above the shoulders.
        model.field_3391.method_22703(matrices);
        matrices.method_46416(0.0F, 0.1875F, 0.175F);

        // Scale the wings down relative to the player's model.
        matrices.method_22905(SCALE, SCALE, SCALE);

        WingModel wingModel = getModel();

        // Base texture.
        queue.method_73489(wingModel, pose, matrices, class_12249.method_76000(wing.texture()), light,
                class_4608.field_21444, state.field_61821, null);

        // Fullbright glow overlay.
        queue.method_73489(wingModel, pose, matrices, class_12249.method_76002(wing.glow()), 0x00F000F0,
                class_4608.field_21444, 0, null);

        matrices.method_22909();
    }

    @Override
    public void method_4199(class_4587 matrices, class_11659 queue, int light, class_10055 state, float limbAngle, float limbDistance) {
        render(matrices, queue, light, state, limbAngle, limbDistance);
    }
}
