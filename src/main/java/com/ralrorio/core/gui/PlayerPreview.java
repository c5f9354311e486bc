package com.ralrorio.core.gui;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.renderer.cape.CapeFilter;
import com.ralrorio.core.mixins.InventoryStateInvoker;
import com.ralrorio.core.render.RectDrawer;
import com.ralrorio.strings.StringDecoder;

import java.util.List;

public final class PlayerPreview {
    private static final float WIDTH_DIVISOR = 2.4f;
    private static final float HEIGHT_DIVISOR = 2.7f;
    private static final float DEFAULT_HEIGHT = 1.8f;
    private static volatile boolean rendered = false;

    private static final float MODEL_SCALE = 2.125f;

    private static final net.minecraft.class_5601 modelLayer;

    private static net.minecraft.class_5599 cachedModelSet = null;
    private static net.minecraft.class_591 defaultModel = null;
    private static net.minecraft.class_591 slimModel = null;

    private static final float[] EMPTY_FLOATS = new float[0];
    private static final int[] EMPTY_INTS = new int[0];
    private static final int ONE_F = 1;
    private static final int ONE_G = 1;
    private static final int LIGHT_INDEX;
    private static final int TINT_INDEX;

    private static final float CAPE_LIFT = 1.46f;
    private static final float CAPE_DROP = 0.42f;
    private static final float CAPE_WIDTH_RATIO = 0.3125f;
    private static final float CAPE_DEPTH = 0.14f;
    private static net.minecraft.class_2960 capeTexture = null;
    private static final String[] SKIP_CAPE_NAMES;

    private static final int DEFAULT_RENDER_WIDTH;

    private PlayerPreview() {}

    public static void resetRendered() {
        rendered = false;
    }

    public static void renderPlayerPreview(net.minecraft.class_332 graphics, int x, int y, int width, int height, float yaw, float pitch, float tilt, float zoom, float yOffset) {
        renderPlayerPreviewWith(graphics, x, y, width, height, yaw, pitch, tilt, zoom, yOffset, null);
    }

    public static void renderPlayerPreviewWith(net.minecraft.class_332 graphics, int x, int y, int width, int height, float yaw, float pitch, float tilt, float zoom, float yOffset, PreviewScene scene) {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        net.minecraft.class_746 localPlayer = client.field_1724;
        net.minecraft.class_1309 player = localPlayer != null ? localPlayer : PreviewErrors.fallbackEntity();
        int scale = Math.max(8, Math.round(Math.min((height - 12) / WIDTH_DIVISOR, width / HEIGHT_DIVISOR) * zoom));
        int centerX = x + width / 2;
        int centerY = y + height / 2;
        float playerHeight = player != null ? ((net.minecraft.class_742) player).method_18377(((net.minecraft.class_742) player).method_18376()).comp_2186() : DEFAULT_HEIGHT;
        float bodyOffset = playerHeight / 2.0f;

        float pitchRad = (float) Math.toRadians(pitch);
        float tiltRad = (float) Math.toRadians(tilt);

        graphics.method_44379(x, y, x + width, y + height);

        if (player != null && PreviewRenderer.isActive()) {
            try {
                renderPlayerModel(graphics, x, y, width, height, scale, (net.minecraft.class_742) player, pitch, tiltRad, yOffset, scene, yaw);
                rendered = true;
                graphics.method_44380();
                return;
            } catch (Throwable t) {
                // failures with the local player propagate, those of the fallback entity are only reported
                if (localPlayer != null) {
                    graphics.method_44380();
                    throw t;
                }
                PreviewErrors.report(t);
            }
        }

        renderWithCallback(graphics, scene, yaw, centerX, centerY, scale, bodyOffset + yOffset, pitchRad, tiltRad, true);

        boolean drewWithMesh = false;
        if (player != null && (scene == null || scene.shouldRender())) {
            try {
                renderPlayerModelBasic(graphics, x, y, width, height, scale, (net.minecraft.class_742) player, pitch, tiltRad, yOffset);
                rendered = true;
                drewWithMesh = true;
            } catch (Throwable t) {
                if (localPlayer != null) {
                    graphics.method_44380();
                    throw t;
                }
                PreviewErrors.report(t);
            }
        }

        if (!drewWithMesh && (scene == null || scene.shouldRender())) {
            renderCape(graphics, centerX, centerY, scale, bodyOffset + yOffset, pitchRad, tiltRad, true);
            renderSkinModel(graphics, x, y, width, height, scale, yOffset, pitch, tilt);
            renderCape(graphics, centerX, centerY, scale, bodyOffset + yOffset, pitchRad, tiltRad, false);
        }

        renderWithCallback(graphics, scene, yaw, centerX, centerY, scale, bodyOffset + yOffset, pitchRad, tiltRad, false);

        graphics.method_44380();
    }

    private static void renderPlayerModel(net.minecraft.class_332 graphics, int x, int y, int width, int height, int scale, net.minecraft.class_742 player, float pitch, float tiltRad, float yOffset, PreviewScene scene, float yaw) {
        net.minecraft.class_10017 state = prepareState(player, pitch);
        if (scene != null && state instanceof net.minecraft.class_10042) {
            scene.prepare((net.minecraft.class_10042) state);
        }
        org.joml.Quaternionf tiltOnly = new org.joml.Quaternionf().rotateX(tiltRad);
        org.joml.Quaternionf modelRot = new org.joml.Quaternionf().rotateZ((float) Math.PI).mul(tiltOnly);
        org.joml.Vector3f translation = new org.joml.Vector3f(0.0f, state.field_53330 / 2.0f + yOffset, 0.0f);

        SpeckBuffer speck = new SpeckBuffer();
        org.joml.Vector3f angles = new org.joml.Vector3f();
        VertexDrawer settings = null;
        List actors = List.of();
        boolean active = true;
        if (scene != null) {
            scene.renderTo(speck, true);
            scene.setRotation(angles);
            settings = scene.getSettings();
            actors = scene.getActors();
            active = scene.shouldRender();
        }
        PreviewScene.Spec spec = new PreviewScene.Spec(
                active ? state : null,
                angles,
                x + width / 2.0f,
                y + height / 2.0f,
                scale,
                translation,
                modelRot,
                tiltOnly,
                pitch,
                speck.vertices,
                speck.colors,
                speck.count,
                settings,
                actors
        );
        PreviewRenderer.drawPreview(graphics, List.of(spec), x, y, x + width, y + height);
    }

    private static void renderPlayerModelBasic(net.minecraft.class_332 graphics, int x, int y, int width, int height, int scale, net.minecraft.class_742 player, float pitch, float tiltRad, float yOffset) {
        net.minecraft.class_10017 state = prepareState(player, pitch);
        org.joml.Quaternionf tiltOnly = new org.joml.Quaternionf().rotateX(tiltRad);
        org.joml.Quaternionf modelRot = new org.joml.Quaternionf().rotateZ((float) Math.PI).mul(tiltOnly);
        org.joml.Vector3f translation = new org.joml.Vector3f(0.0f, state.field_53330 / 2.0f + yOffset, 0.0f);

        graphics.method_70856(state, scale, translation, modelRot, tiltOnly, x, y, x + width, y + height);
    }

    public static net.minecraft.class_10017 getFlippedState(net.minecraft.class_742 player, float pitch) {
        return prepareState(player, pitch - 180.0f);
    }

    private static net.minecraft.class_10017 prepareState(net.minecraft.class_742 player, float pitch) {
        net.minecraft.class_10017 state = InventoryStateInvoker.crescent$state(player);
        if (state instanceof net.minecraft.class_10042) {
            net.minecraft.class_10042 play = (net.minecraft.class_10042) state;
            play.field_53446 = 180.0f + pitch;
            play.field_53447 = 0.0f;
            play.field_53448 = 0.0f;
            play.field_53457 = false;
            play.field_53453 = 1.0f;
            play.field_53454 = 1.0f;
            play.field_53455 = false;
            play.field_53449 = 0.0f;
            play.field_53451 = 0.0f;
            play.field_53450 = 0.0f;
            play.field_53459 = false;
            play.field_53456 = false;
        }
        if (state instanceof net.minecraft.class_10055) {
            net.minecraft.class_10055 skin = (net.minecraft.class_10055) state;
            skin.field_53543 = true;
            skin.field_53544 = true;
            skin.field_53530 = true;
            skin.field_53531 = true;
            skin.field_53545 = true;
            skin.field_53546 = true;
            skin.field_53532 = true;
            skin.field_53536 = 0.0f;
            skin.field_53537 = 0.0f;
            skin.field_53538 = 0.0f;
        }
        state.field_61820 = decodeConstant(7759, 3827245354278395891L);
        net.minecraft.class_4048 dimensions = player.method_18377(player.method_18376());
        float entityHeight = dimensions.comp_2186() > 0.1f ? dimensions.comp_2186() : DEFAULT_HEIGHT;
        float entityWidth = dimensions.comp_2185();
        state.field_53329 = entityWidth;
        state.field_53330 = entityHeight;
        return state;
    }

    private static void renderWithCallback(net.minecraft.class_332 graphics, PreviewScene scene, float yaw, int centerX, int centerY, int scale, float bodyOffset, float pitchRad, float tiltRad, boolean front) {
        float cosPitch = net.minecraft.class_3532.method_15362(pitchRad);
        float sinPitch = net.minecraft.class_3532.method_15374(pitchRad);
        float cosTilt = net.minecraft.class_3532.method_15362(tiltRad);
        float sinTilt = net.minecraft.class_3532.method_15374(tiltRad);
        RectDrawer drawer = (ax, ay, az, size, color) ->
                renderIfFacing(cosPitch, sinPitch, cosTilt, sinTilt, front,
                        graphics, centerX, centerY, scale, bodyOffset,
                        ax, ay, az, size, color);
        if (scene != null) scene.renderTo(drawer, false);
    }

    private static void renderIfFacing(float cosPitch, float sinPitch, float cosTilt, float sinTilt,
                                       boolean front, net.minecraft.class_332 graphics,
                                       int centerX, int centerY, int scale, float bodyOffset,
                                       float ax, float ay, float az, float size, int color) {
        float rotX = ax * cosPitch - az * sinPitch;
        float rotZ = ax * sinPitch + az * cosPitch;
        float screenY = ay * cosTilt - rotZ * sinTilt;
        float normalZ = ay * sinTilt + rotZ * cosTilt;
        if ((normalZ > 0) != front) return;
        fillSquare(graphics, centerX, centerY, scale, bodyOffset, rotX, screenY, size, color);
    }

    private static void renderCape(net.minecraft.class_332 graphics, int centerX, int centerY, int scale, float bodyOffset, float pitchRad, float tiltRad, boolean front) {
        net.minecraft.class_2960 resolved = capeTexture;
        if (resolved == null) {
            String shown = Cosmetics.shownCape();
            if (shown == null || shown.isBlank() || shown.equals(SKIP_CAPE_NAMES[0])) return;
            resolved = CapeFilter.resolveCape(shown);
        }
        if (resolved == null) return;

        float sinPitch = net.minecraft.class_3532.method_15374(pitchRad);
        float cosPitch = net.minecraft.class_3532.method_15362(pitchRad);
        float offsetX = -CAPE_DEPTH * sinPitch;
        float offsetZ = CAPE_DEPTH * cosPitch;

        float cosTilt = net.minecraft.class_3532.method_15362(tiltRad);
        float sinTilt = net.minecraft.class_3532.method_15374(tiltRad);
        float capeNormalZ = sinPitch * 0.0f + offsetZ * cosTilt + CAPE_LIFT * sinTilt;
        if ((capeNormalZ > 0) != front) return;

        int halfWidth = Math.round(scale * CAPE_WIDTH_RATIO * Math.abs(cosPitch));
        if (halfWidth < 1) return;

        int projX = centerX - Math.round(offsetX * scale);
        float topProj = bodyOffset - (CAPE_LIFT * cosTilt - offsetZ * sinTilt);
        float botProj = bodyOffset - (CAPE_DROP * cosTilt - offsetZ * sinTilt);
        int topY = centerY + Math.round(topProj * scale);
        int botY = centerY + Math.round(botProj * scale);
        if (botY <= topY) return;

        int drawX = projX - halfWidth;
        net.minecraft.class_2960 texture = resolved;
        graphics.method_25302(net.minecraft.class_10799.field_56883, texture, drawX, topY, 1.0f, 1.0f, halfWidth * 2, botY - topY, 10, 16, 64, 32);
    }

    private static void renderSkinModel(net.minecraft.class_332 graphics, int x, int y, int width, int height, int scale, float yOffset, float pitch, float tilt) {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        java.util.UUID uuid = client.method_1548() != null ? client.method_1548().method_44717() : null;
        if (uuid == null) return;
        net.minecraft.class_8685 playerSkin = com.ralrorio.core.util.ProfileLookup.getSkin(uuid);
        if (playerSkin == null) return;

        net.minecraft.class_5599 models = client.method_31974();
        if (models != cachedModelSet) {
            try {
                defaultModel = new net.minecraft.class_591(models.method_32072(net.minecraft.class_5602.field_27577), false);
            } catch (IllegalArgumentException ignored) { return; }
            cachedModelSet = models;
            try {
                slimModel = new net.minecraft.class_591(models.method_32072(modelLayer), true);
            } catch (RuntimeException ignored) {
                slimModel = defaultModel;
            }
        }

        net.minecraft.class_591 model = playerSkin.comp_1629() == net.minecraft.class_7920.field_41122 ? slimModel : defaultModel;
        float refHeight = DEFAULT_HEIGHT;
        float scaledPlayerScale = scale * refHeight / MODEL_SCALE;
        float scaledZOffset = yOffset * MODEL_SCALE / refHeight;

        graphics.method_70854(model, playerSkin.comp_1626().comp_3627(), scaledPlayerScale, tilt, pitch, scaledZOffset, x, y, x + width, y + height);
    }

    private static void fillSquare(net.minecraft.class_332 graphics, int centerX, int centerY, int scale, float bodyOffset, float modelX, float modelY, float pixelSize, int color) {
        int pixelX = centerX - Math.round(modelX * scale);
        int pixelY = centerY + Math.round((bodyOffset - modelY) * scale);
        int halfPixel = Math.max(1, Math.round(pixelSize * scale / 2.0f));
        graphics.method_25294(pixelX - halfPixel, pixelY - halfPixel, pixelX + halfPixel, pixelY + halfPixel, color);
    }

    private static int decodeConstant(int seed, long key) {
        int idx = (seed ^ (int) (key & 0x7FFFL)) ^ 0x1BE;
        if (CACHE_TABLE[idx] == null) {
            CACHE_TABLE[idx] = (int) (XOR_TABLE[idx] ^ key);
        }
        return CACHE_TABLE[idx];
    }

    static {
        try {
            // packed string table: the first entry is six characters long, each later entry is preceded by its length
            String[] decodedStrings = new String[3];
            int stringCount = 0;
            String packed = StringDecoder.decode("");
            int packedLength = packed.length();
            char chunkLength = '\u0006';
            int position = -1;
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                for (int n = 0; n < chars.length; n++) {
                    int mask;
                    switch (n % 7) {
                        case 0:
                            mask = 59;
                            break;
                        case 1:
                            mask = 55;
                            break;
                        case 2:
                            mask = 72;
                            break;
                        case 3:
                            mask = 20;
                            break;
                        case 4:
                            mask = 109;
                            break;
                        case 5:
                            mask = 93;
                            break;
                        default:
                            mask = 104;
                            break;
                    }
                    chars[n] = (char) (chars[n] ^ mask);
                }
                decodedStrings[stringCount++] = new String(chars).intern();
                if ((position += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(position);
            }

            SKIP_CAPE_NAMES = new String[]{
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")
            };

            // constant table: 8-byte big-endian blocks read from two packed strings, each xored with the key
            long key = 4153536707950536857L;
            long[] table = new long[4];
            int tableIndex = 0;
            String source = StringDecoder.decode("");
            int sourceLength = source.length();
            int offset = 0;
            boolean secondPart = false;
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = source.substring(start, offset).getBytes(StringDecoder.decode(""));
                long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                table[tableIndex++] = value ^ key;
                if (offset >= sourceLength) {
                    if (secondPart) {
                        break;
                    }
                    source = StringDecoder.decode("");
                    sourceLength = source.length();
                    offset = 0;
                    secondPart = true;
                }
            }

            XOR_TABLE = table;
            CACHE_TABLE = new Integer[4];

            DEFAULT_RENDER_WIDTH = decodeConstant(3108, 5777574396296007067L);
            TINT_INDEX = decodeConstant(17371, 1127653655810163302L);
            LIGHT_INDEX = decodeConstant(27216, 4993328627535670254L);

            modelLayer = new net.minecraft.class_5601(net.minecraft.class_2960.method_60656(SKIP_CAPE_NAMES[1]), SKIP_CAPE_NAMES[2]);
        } catch (java.io.UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
    }

    private static final long[] XOR_TABLE;
    private static final Integer[] CACHE_TABLE;

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
