package com.ralrorio.clickgui.hats;

import net.minecraft.class_10055;
import net.minecraft.class_10444;
import net.minecraft.class_11659;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_976;

/**
 * Extra render layer on the player model renderer that draws the cosmetic hat
 * worn by the entity, if any.
 */
public final class HatLayer extends class_3887<class_10055, class_591> {

    // Scale applied when the hat sits on top of a helmet.
    private static final float HAT_SCALE = 1.2f;

    public HatLayer(class_3883<class_10055, class_591> renderer) {
        super(renderer);
    }

    public void renderHat(class_4587 matrices, class_11659 queue, int light, class_10055 state, float limbAngle, float limbDistance) {
        if (state.field_53333 || !(state instanceof HatRenderStateAccess access)) return;
        class_10444 hatState = access.crescent$hatState();
        if (hatState == null || hatState.method_65606()) return;

        matrices.method_22903();

        // Follow the head part's transform.
        class_591 model = this.method_17165();
        model.method_63512().method_22703(matrices);
        model.method_74046(matrices);

        if (access.crescent$hatOverHelmet()) {
            // Helmet occupies the head slot: sit the hat on the helmet top.
            matrices.method_46416(0.0f, -0.5625f, 0.0f);
            matrices.method_22905(HAT_SCALE, HAT_SCALE, HAT_SCALE);
            matrices.method_46416(0.0f, 0.5f, 0.0f);
        }
        // Position like a vanilla head-slot item.
        class_976.method_32798(matrices, class_976.class_9994.field_53212);
        hatState.method_65604(matrices, queue, light, class_4608.field_21444, state.field_61821);

        matrices.method_22909();
    }

    @Override
    public void method_4199(class_4587 matrices, class_11659 queue, int light, class_10055 state, float limbAngle, float limbDistance) {
        renderHat(matrices, queue, light, state, limbAngle, limbDistance);
    }
}
