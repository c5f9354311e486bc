package com.ralrorio.core.render;

import com.ralrorio.core.mixins.OverlayTextureAccessor;
import com.ralrorio.core.module.modules.CombatHighlight;
import com.ralrorio.strings.StringDecoder;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_310;
import net.minecraft.class_4608;

public final class OverlayTint {
    public static final int hurtColor;
    public static final int noOverlay;
    public static final int tintColor;
    private static Object lastTexture;
    private static int lastAlpha;
    private static int lastColor;
    private static final long[] keyTable;
    private static final Integer[] keyCache;

    private OverlayTint() {
    }

    static {
        try {
            long key = 890756671389727195L;
            long[] table = new long[6];
            int index = 0;
            String data = StringDecoder.decode("");
            int length = data.length();
            int offset = 0;
            boolean secondPart = false;
            // Both encoded strings are read as big-endian longs, eight bytes per entry
            while (true) {
                int start = offset;
                offset += 8;
                byte[] bytes = data.substring(start, offset).getBytes(StringDecoder.decode(""));
                long packed = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                table[index++] = packed ^ key;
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
            keyTable = table;
            keyCache = new Integer[6];
            tintColor = OverlayTint.decodeInt(19099, 4924703315406428643L);
            hurtColor = OverlayTint.decodeInt(30933, 4248234106692905897L);
            noOverlay = class_4608.method_23212(true);
            lastAlpha = OverlayTint.decodeInt(22509, 677544136567587986L);
            lastColor = OverlayTint.decodeInt(22509, 677544136567587986L);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void updateOverlay() {
        int flag = EffectEngine.SWITCH_FLAG;
        CombatHighlight combatHighlight = CombatHighlight.getInstance();
        if (combatHighlight == null) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (flag == 0) {
            if (client == null) return;
            if (client.field_1773 == null) {
                return;
            }
        }
        class_4608 overlayTexture = client.field_1773.method_22975();
        if (flag == 0 && overlayTexture == null) {
            return;
        }
        class_1043 texture = ((OverlayTextureAccessor)overlayTexture).divine$getTexture();
        if (texture == null) {
            return;
        }
        boolean enabled = combatHighlight.isEnabled();
        int color;
        if (flag != 0) {
            color = enabled ? 1 : 0;
        } else {
            color = enabled ? combatHighlight.getColor() : OverlayTint.decodeInt(25921, 9222980879243687484L);
        }
        int gradientColor = enabled && (flag != 0 || combatHighlight.isGradient()) ? combatHighlight.getRainbowColor() : color;
        if (flag == 0 && texture == lastTexture && color == lastAlpha && gradientColor == lastColor) {
            return;
        }
        class_1011 image = texture.method_4525();
        if (image == null) {
            return;
        }
        int inverted = OverlayTint.invertAlpha(color);
        // Rows 0-7 get the plain tint
        for (int row = 0; row < 8; row++) {
            if (flag != 0) {
                return;
            }
            for (int column = 0; column < 16; column++) {
                image.method_61941(column, row, inverted);
            }
        }
        // Row 2 is redrawn as a blend from the tint towards the gradient colour
        for (int column = 0; column < 16; column++) {
            int pixel;
            if (color == gradientColor) {
                pixel = inverted;
            } else {
                pixel = OverlayTint.invertAlpha(OverlayTint.lerpColor(color, gradientColor, column / 15.0F));
            }
            image.method_61941(column, 2, pixel);
        }
        texture.method_4524();
        lastTexture = texture;
        lastAlpha = color;
        lastColor = gradientColor;
    }

    public static void reset() {
        lastAlpha = OverlayTint.decodeInt(2908, 6087751205192652837L);
        lastColor = OverlayTint.decodeInt(22509, 677544136567587986L);
        OverlayTint.updateOverlay();
    }

    private static int invertAlpha(int argb) {
        return (255 - (argb >>> 24 & 0xFF)) << 24 | argb & OverlayTint.decodeInt(14553, 8258742688449260455L);
    }

    private static int lerpColor(int from, int to, float t) {
        int fromAlpha = from >>> 24 & 0xFF;
        int toAlpha = to >>> 24 & 0xFF;
        int alpha = Math.round(fromAlpha + (toAlpha - fromAlpha) * t);
        int fromRed = from >>> 16 & 0xFF;
        int toRed = to >>> 16 & 0xFF;
        int red = Math.round(fromRed + (toRed - fromRed) * t);
        int fromGreen = from >>> 8 & 0xFF;
        int toGreen = to >>> 8 & 0xFF;
        int green = Math.round(fromGreen + (toGreen - fromGreen) * t);
        int fromBlue = from & 0xFF;
        int toBlue = to & 0xFF;
        int blue = Math.round(fromBlue + (toBlue - fromBlue) * t);
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    private static int decodeInt(int id, long key) {
        int index = id ^ (int)(key & 0x7fffL) ^ 0x537c;
        if (keyCache[index] == null) {
            keyCache[index] = (int)(keyTable[index] ^ key);
        }
        return keyCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
