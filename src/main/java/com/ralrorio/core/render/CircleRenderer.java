package com.ralrorio.core.render;

import com.ralrorio.core.module.modules.ShieldModule;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_9799;

import org.joml.Matrix4f;

public final class CircleRenderer {

    private CircleRenderer() {
    }

    private static final int SEGMENTS = 16;
    private static final float RADIUS_MULT = 0.75F;
    private static final class_9799 vertexBuffer = new class_9799(1024);

    public static void renderCircles(WorldRenderContext context) {
        if (!ShieldModule.isOutlineEnabled()) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_638 level = client.field_1687;
        if (level == null || client.field_1724 == null) {
            return;
        }
        if (client.field_1773 == null) {
            return;
        }

        class_243 cameraPos = client.field_1773.method_19418().method_71156();
        float tickDelta = client.method_61966().method_60637(true);
        class_243 localPlayerPos = client.field_1724.method_73189();

        class_4597.class_4598 bufferSource = class_4597.method_22991(vertexBuffer);
        boolean anyShieldPlayer = false;

        for (class_742 player : level.method_18456()) {
            if (!player.method_6039()) {
                continue;
            }
            if (player == client.field_1724 && client.field_1690.method_31044().method_31034()) {
                continue;
            }

            int color = ShieldModule.getOutlineColor(player, localPlayerPos);
            int alpha = (color >>> 24) & 0xFF;
            int red = (color >>> 16) & 0xFF;
            int green = (color >>> 8) & 0xFF;
            int blue = color & 0xFF;

            class_243 entityPos = player.method_30950(tickDelta);
            float radius = player.method_17681() * RADIUS_MULT;
            float height = player.method_17682();
            float relY = (float) (entityPos.field_1351 - cameraPos.field_1351);
            float relX = (float) (entityPos.field_1352 - cameraPos.field_1352);
            float relZ = (float) (entityPos.field_1350 - cameraPos.field_1350);

            float yaw = player.method_5705(tickDelta);
            float yawRad = (float) Math.toRadians(yaw);
            float dirX = -(float) Math.sin(yawRad);
            float dirZ = (float) Math.cos(yawRad);

            class_4588 consumer = bufferSource.method_73477(class_12249.method_76023());
            Matrix4f matrix = context.matrices().method_23760().method_23761();
            drawRing(consumer, matrix, relX, relY, relZ, radius, height, dirX, dirZ, red, green, blue, alpha);
            anyShieldPlayer = true;
        }

        if (anyShieldPlayer) {
            bufferSource.method_22993();
        }
    }

    private static void drawRing(class_4588 consumer, Matrix4f matrix,
                                 float x, float y, float z, float radius, float height,
                                 float dirX, float dirZ, int r, int g, int b, int a) {
        float top = y + height;

        for (int i = 0; i < SEGMENTS; i++) {
            double angle1 = i * Math.PI / (SEGMENTS);
            double angle2 = ((i + 1) * Math.PI) / (SEGMENTS);

            float x1 = x + (float) (radius * (dirX * Math.cos(angle1 - Math.PI/2) + (-dirZ) * Math.sin(angle1 - Math.PI/2)));
            float z1 = z + (float) (radius * (dirX * Math.sin(angle1 - Math.PI/2) + dirZ * Math.cos(angle1 - Math.PI/2)));
            float x2 = x + (float) (radius * (dirX * Math.cos(angle2 - Math.PI/2) + (-dirZ) * Math.sin(angle2 - Math.PI/2)));
            float z2 = z + (float) (radius * (dirX * Math.sin(angle2 - Math.PI/2) + dirZ * Math.cos(angle2 - Math.PI/2)));

            drawQuad(consumer, matrix, x1, y, z1, x2, y, z2, x2, top, z2, x1, top, z1, r, g, b, a);
        }

        float startX = x - (-dirZ) * radius;
        float startZ = z - dirX * radius;
        float endX = x + (-dirZ) * radius;
        float endZ = z + dirX * radius;
        drawQuad(consumer, matrix, startX, y, startZ, endX, y, endZ, endX, top, endZ, startX, top, startZ, r, g, b, a);
    }

    private static void drawQuad(class_4588 consumer, Matrix4f matrix,
                                 float x1, float y1, float z1,
                                 float x2, float y2, float z2,
                                 float x3, float y3, float z3,
                                 float x4, float y4, float z4,
                                 int r, int g, int b, int a) {
        consumer.method_22918(matrix, x1, y1, z1).method_1336(r, g, b, a);
        consumer.method_22918(matrix, x2, y2, z2).method_1336(r, g, b, a);
        consumer.method_22918(matrix, x3, y3, z3).method_1336(r, g, b, a);
        consumer.method_22918(matrix, x4, y4, z4).method_1336(r, g, b, a);
        consumer.method_22918(matrix, x4, y4, z4).method_1336(r, g, b, a);
        consumer.method_22918(matrix, x3, y3, z3).method_1336(r, g, b, a);
        consumer.method_22918(matrix, x2, y2, z2).method_1336(r, g, b, a);
        consumer.method_22918(matrix, x1, y1, z1).method_1336(r, g, b, a);
    }
}
