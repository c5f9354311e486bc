package com.ralrorio.core.render;

import com.ralrorio.strings.StringDecoder;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_11631;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;

public final class EspRenderer {

    private static final long[] CONSTANT_TABLE;
    private static final Integer[] CONSTANT_CACHE;

    // Integer constants are stored encoded in a string and unpacked in 8-byte blocks at class load.
    static {
        long key = 8384024592953261888L;
        long[] table = new long[2];
        try {
            String data = StringDecoder.decode("");
            int length = data.length();
            int index = 0;
            int offset = 0;
            do {
                byte[] bytes = data.substring(offset, offset + 8).getBytes(StringDecoder.decode(""));
                offset += 8;
                table[index++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ key;
            } while (offset < length);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
        CONSTANT_TABLE = table;
        CONSTANT_CACHE = new Integer[2];
    }

    private EspRenderer() {
    }

    public static void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        class_638 level = client.field_1687;
        if (level == null || client.field_1724 == null || client.field_1773 == null) {
            return;
        }

        com.ralrorio.core.module.modules.EntityHighlight highlight = com.ralrorio.core.module.modules.EntityHighlight.getInstance();
        if (highlight == null || !highlight.isEnabled() || !client.field_61504.method_72772(class_11631.field_61581)) {
            return;
        }

        class_243 cameraPos = client.field_1773.method_19418().method_71156();
        float tickDelta = client.method_61966().method_60637(true);

        for (class_1297 entity : level.method_18112()) {
            renderEntity(context, client, highlight, entity, cameraPos, tickDelta);
        }
    }

    private static void renderEntity(WorldRenderContext context, class_310 client,
                                     com.ralrorio.core.module.modules.EntityHighlight highlight,
                                     class_1297 entity, class_243 cameraPos, float tickDelta) {
        if (entity == client.field_1724 && client.field_1690.method_31044().method_31034()) return;
        if (entity != client.field_1724 && entity.method_5767() && !highlight.isTarget(entity)) return;

        com.ralrorio.core.module.modules.EntityCategory category = com.ralrorio.core.module.modules.EntityHighlight.categorize(entity);
        if (!highlight.isActive(category)) return;

        class_243 entityPos = entity.method_30950(tickDelta);
        if (entityPos.method_1025(cameraPos) > MAX_RANGE_SQ) return;

        class_238 box = entityBox(entity, entityPos, cameraPos);
        box = scaleBox(box, highlight.getRange(category));

        int color = highlight.getColor(category, entity);

        com.ralrorio.core.module.modules.CombatHighlight ch = com.ralrorio.core.module.modules.CombatHighlight.getInstance();
        if (category == com.ralrorio.core.module.modules.EntityCategory.PLAYERS && ch != null && ch.isActive()) {
            if (entity instanceof class_1309 living && living.field_6235 > 0) {
                color = (color & decodeConstant(2125, 7949023708815018885L))
                        | (ch.getRainbowColor() & decodeConstant(12456, 1357314824727163745L));
            }
        }

        if (highlight.isFilled(category)) {
            BoxRenderer.renderFilledBox(context, box, color, color);
        }
        if (highlight.isOutlined(category)) {
            int outlineColor = highlight.getOutlineColor(category, entity);
            BoxRenderer.renderOutlinedBox(context, box, outlineColor, outlineColor, highlight.getLineWidth(category));
        }
    }

    private static class_238 entityBox(class_1297 entity, class_243 entityPos, class_243 cameraPos) {
        class_243 offset = entityPos.method_1020(entity.method_73189());
        return entity.method_5829().method_997(offset).method_989(
                -cameraPos.field_1352,
                -cameraPos.field_1351,
                -cameraPos.field_1350
        );
    }

    private static class_238 scaleBox(class_238 box, double scale) {
        if (scale == 1.0D) return box;
        double centerX = (box.field_1323 + box.field_1320) / 2.0D;
        double centerY = (box.field_1322 + box.field_1325) / 2.0D;
        double centerZ = (box.field_1321 + box.field_1324) / 2.0D;
        double halfX = (box.field_1320 - box.field_1323) / 2.0D * scale;
        double halfY = (box.field_1325 - box.field_1322) / 2.0D * scale;
        double halfZ = (box.field_1324 - box.field_1321) / 2.0D * scale;
        return new class_238(
                centerX - halfX, centerY - halfY, centerZ - halfZ,
                centerX + halfX, centerY + halfY, centerZ + halfZ
        );
    }

    private static int decodeConstant(int id, long key) {
        int index = id ^ (int) (key & 0x7fffL) ^ 0x43c9;
        if (CONSTANT_CACHE[index] == null) {
            CONSTANT_CACHE[index] = (int) (CONSTANT_TABLE[index] ^ key);
        }
        return CONSTANT_CACHE[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final double MAX_RANGE_SQ = 128.0D * 128.0D;
}
