package com.ralrorio.core.render;

import net.minecraft.class_4588;

import org.joml.Matrix4f;

final class VertexWriter
implements EffectEngine.Out {
    class_4588 consumer;
    Matrix4f matrix;

    VertexWriter() {
    }

    @Override
    public void vert(float x, float y, float z, float u, float v, float red, float green, float blue, float alpha, int overlayU, float overlayV, float lightV) {
        int redByte = 0;
        int greenByte = 0;
        int blueByte = 0;
        int intensity = 0;
        int flag = EffectEngine.SWITCH_FLAG;
        float max = Math.max(red, Math.max(green, blue));
        int comparison = max > 1.0E-5f ? 1 : (max == 1.0E-5f ? 0 : -1);
        int alphaByte = comparison;
        if (flag == 0) {
            // The colour is normalised to its brightest channel; that brightness is sent separately
            if (comparison > 0) {
                redByte = Math.min(255, (int)(red / max * 255.0f + 0.5f));
                greenByte = Math.min(255, (int)(green / max * 255.0f + 0.5f));
                blueByte = Math.min(255, (int)(blue / max * 255.0f + 0.5f));
                intensity = Math.min(Short.MAX_VALUE, Math.round(max * 1024.0f));
            }
            alphaByte = Math.max(0, Math.min(255, Math.round(alpha * 255.0f)));
        }
        class_4588 vertex = flag != 0 || this.matrix != null ? this.consumer.method_22918(this.matrix, x, y, z) : this.consumer.method_22912(x, y, z);
        vertex.method_1336(redByte, greenByte, blueByte, alphaByte).method_22913(u, v).method_60796(overlayU, Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(overlayV * 256.0f)))).method_22921(intensity, Math.max(0, Math.min(Short.MAX_VALUE, Math.round(lightV * 256.0f)))).method_22914(0.0f, 1.0f, 0.0f);
    }
}
