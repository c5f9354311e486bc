package com.ralrorio.core.hud;

import com.ralrorio.core.gui.HudStyle;
import com.ralrorio.core.gui.Round;
import com.ralrorio.core.gui.Theme;
import com.ralrorio.core.input.ChatHook;
import com.ralrorio.core.input.EntityHook;
import com.ralrorio.core.module.modules.KeystrokesHud;
import com.ralrorio.crypto.StringDecoder;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/** Draws the keystrokes HUD and returns its bounds. */
public final class HudLayout {
    private HudLayout() {}

    private static final String[] labels;

    private static final float ANIMATION_RATE = 16.0F;

    private static final float[] rowAnimations;

    private static float primaryAnimation;

    private static float secondaryAnimation;

    private static long lastFrameNanos;

    public static int[] computeLayout(net.minecraft.class_332 context, class_310 client, int left, int top) {
        KeystrokesHud hudModule = KeystrokesHud.getInstance();
        if (hudModule == null) {
            return new int[]{ left, top, 0, 0 };
        }
        int keyWidth = Math.max(8, hudModule.getKeySize());
        int gap = Math.max(0, hudModule.getSpacing());
        int cellWidth = Math.max(8, hudModule.getMouseSize());
        boolean usesPanel = hudModule.isShowPanel();
        boolean showMouse = hudModule.isShowMouse();
        HudStyle.Look style = hudModule.getKeyStyle();
        if (!(usesPanel || showMouse)) {
            return new int[]{ left, top, 0, 0 };
        }
        boolean showCps = hudModule.isShowCounts();
        class_327 font = client.field_1772;
        int panelHeight = 9;
        class_304[] binds = client.field_1690.field_1852;
        String[][] lines = new String[9][];
        int[] widths = new int[9];
        boolean wrapped = false;
        for (int index = 0; index < 9; index++) {
            String bind = (binds != null && index < binds.length) ? EntityHook.keyLabel(binds[index]) : "";
            lines[index] = splitLabel(bind, index + 1);
            int maximum = lines[index].length;
            if (maximum > 1)
                wrapped = true;
            maximum = 0;
            for (String line : lines[index]) maximum = Math.max(maximum, font.method_1727(line));
            widths[index] = Math.max(keyWidth, maximum + 8);
        }
        int panelWidth = wrapped ? Math.max(keyWidth, (2 * panelHeight + 1) + 3) : keyWidth;
        int mouseWidth = 0;
        for (int index = 0; index < 9; index++) mouseWidth += widths[index];
        mouseWidth += 8 * gap;
        if (!usesPanel) {
            panelWidth = 0;
            mouseWidth = Math.max(keyWidth * 2, font.method_1727(labels[2]) + 16) * 2 + gap;
        }
        int panelHeight2 = usesPanel ? panelWidth : 0;
        int mouseHeight = showMouse ? (usesPanel ? gap : 0) + cellWidth : 0;
        int totalHeight = panelHeight2 + mouseHeight;
        float delta = frameDelta();
        int tint = client.field_1724.method_31548().method_67532();
        float scale = (float) Math.max(0.1D, hudModule.getHudScale2());
        Matrix3x2fStack li = context.method_51448();
        li.pushMatrix();
        li.translate(left, top);
        li.scale(scale, scale);
        int currentX = 0;
        for (int index = 0; usesPanel && index < 9; index++) {
            boolean down = (binds != null && index < binds.length && EntityHook.isKeyDown(client, binds[index]));
            rowAnimations[index] = approach(rowAnimations[index], down ? 1.0F : 0.0F, delta);
            boolean accent = (hudModule.isShowBorder() && index == tint);
            drawPanel(context, font, hudModule, currentX, 0, widths[index], panelWidth, rowAnimations[index], accent, lines[index], null, style);
            currentX += widths[index] + gap;
        }
        if (showMouse) {
            int statsY = usesPanel ? (panelWidth + gap) : 0;
            int statsLeft = (mouseWidth - gap) / 2;
            int statsRight = mouseWidth - gap - statsLeft;
            boolean leftDown = EntityHook.isMouseDown(client, 0);
            boolean rightDown = EntityHook.isMouseDown(client, 1);
            primaryAnimation = approach(primaryAnimation, leftDown ? 1.0F : 0.0F, delta);
            secondaryAnimation = approach(secondaryAnimation, rightDown ? 1.0F : 0.0F, delta);
            String primaryTip = showCps ? String.valueOf(ChatHook.getCps(0)) : null;
            String secondaryTip = showCps ? String.valueOf(ChatHook.getCps(1)) : null;
            drawPanel(context, font, hudModule, 0, statsY, statsLeft, cellWidth, primaryAnimation, false, new String[] { labels[1] }, primaryTip, style);
            drawPanel(context, font, hudModule, statsLeft + gap, statsY, statsRight, cellWidth, secondaryAnimation, false, new String[] { labels[0] }, secondaryTip, style);
        }
        li.popMatrix();
        return new int[]{ left, top, mouseWidth, totalHeight };
    }

    private static void drawPanel(net.minecraft.class_332 context, class_327 font, KeystrokesHud hudModule, int x, int y, int width, int height, float strength, boolean accent, String[] lines, String tip, HudStyle.Look style) {
        int key = blendColor(hudModule.getKeyColor(), hudModule.getPressedColor(), strength);
        int cornerRadius = Math.min(8, Math.min(width, height) / 2);
        switch (HudLookMap.lookOrdinals[style.ordinal()]) {
            case 1:
                if ((hudModule.getShadowColor() >>> 24) != 0) {
                    Round.framed(context, x, y, width, height, cornerRadius, key, hudModule.getShadowColor());
                } else {
                    Round.rect(context, x, y, width, height, cornerRadius, key);
                }
                break;
            case 2:
                Round.framed(context, x, y, width, height, Math.min(2, Math.min(width, height) / 2), key, Theme.alpha(hudModule.getMouseColor(), 90 + (int)(140.0F * strength)));
                break;
            case 3:
                Round.rect(context, x, y, width, height, cornerRadius, Theme.alpha(key, (int)(0.25F * (key >>> 24 & 0xFF))));
                Round.outline(context, x, y, width, height, cornerRadius, Theme.alpha(hudModule.getMouseColor(), 110 + (int)(145.0F * strength)));
                break;
            case 4:
                int size = Math.max(3, Math.min(8, Math.min(width, height) / 3));
                int rim = Theme.alpha((strength > 0.02F) ? hudModule.getPressedColor() : hudModule.getMouseColor(), 150 + (int)(105.0F * strength));
                for (int xi = 0; xi <= 1; xi++) {
                    for (int yi = 0; yi <= 1; yi++) {
                        int cx = (xi == 0) ? x : (x + width - size);
                        int cy = (yi == 0) ? y : (y + height - 1);
                        context.method_25294(cx, cy, cx + size, cy + 1, rim);
                        int ex = (xi == 0) ? x : (x + width - 1);
                        int ey = (yi == 0) ? y : (y + height - size);
                        context.method_25294(ex, ey, ex + 1, ey + size, rim);
                    }
                }
                break;
        }
        if (accent) {
            Round.rect(context, x + 3, y + height - 4, width - 6, 2, 1, hudModule.getMouseColor());
        }
        int txtH = 9;
        int rows = lines.length + (tip != null ? 1 : 0);
        int text = y + (height - (rows * txtH + (rows - 1) * 1)) / 2;
        if (text < y + 1)
            text = y + 1;
        int k = blendColor(hudModule.getTextColor(), hudModule.getOutlineColor(), strength);
        for (String line : lines) {
            drawCenteredText(context, font, line, x, width, text, k);
            text += txtH + 1;
        }
        if (tip != null)
            drawCenteredText(context, font, tip, x, width, text, blendColor(hudModule.getMousePressedColor(), hudModule.getOutlineColor(), strength));
    }

    private static String[] splitLabel(String text, int number) {
        String value = (text == null) ? "" : text.trim();
        if (value.isEmpty())
            value = String.valueOf(number);
        int split = findCenterSpace(value);
        if (split <= 0 || split >= value.length() - 1)
            return new String[] { value };
        return new String[] { value.substring(0, split).trim(), value.substring(split + 1).trim() };
    }

    private static int findCenterSpace(String text) {
        int desired = text.length() / 2;
        int bestIndex = -1;
        int bestDistance = lookupCachedKey(15232, 7275666068032192296L);
        for (int index = 0; index < text.length(); ) {
            char c = text.charAt(index);
            if (c == ' ') {
                int distance = Math.abs(index - desired);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestIndex = index;
                }
            }
            index++;
        }
        return bestIndex;
    }

    private static void drawCenteredText(net.minecraft.class_332 context, class_327 font, String text, int left, int width, int y, int color) {
        int x = left + (width - font.method_1727(text)) / 2;
        context.method_51433(font, text, x, y, color, true);
    }

    private static float frameDelta() {
        long now = System.nanoTime();
        float delta = (lastFrameNanos == 0L) ? 0.0F : ((now - lastFrameNanos) / 1.0E9F);
        lastFrameNanos = now;
        return Math.min(delta, 0.1F);
    }

    private static float approach(float current, float target, float delta) {
        return current + (target - current) * Math.min(1.0F, delta * ANIMATION_RATE);
    }

    private static int blendColor(int first, int second, float value) {
        float amount = Math.max(0.0F, Math.min(1.0F, value));
        int a1 = first >>> 24 & 0xFF, r1 = first >>> 16 & 0xFF, g1 = first >>> 8 & 0xFF, b1 = first & 0xFF;
        int a2 = second >>> 24 & 0xFF, r2 = second >>> 16 & 0xFF, g2 = second >>> 8 & 0xFF, b2 = second & 0xFF;
        return Math.round(a1 + (a2 - a1) * amount) << 24 | Math.round(r1 + (r2 - r1) * amount) << 16 | Math.round(g1 + (g2 - g1) * amount) << 8 | Math.round(b1 + (b2 - b1) * amount);
    }

    private static final java.lang.Integer[] keyCache;

    private static final long[] keyTable;

    private static final int STEP = 1;

    private static final int lookupSeed;

    static {
        try {
            // Decodes the packed string table in length-prefixed chunks.
            String[] decoded = new String[3];
            int count = 0;
            String packed = StringDecoder.decode("");
            int packedLength = packed.length();
            char chunkLength = '\u0003';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 63;
                            break;
                        case 1:
                            mask = 104;
                            break;
                        case 2:
                            mask = 110;
                            break;
                        case 3:
                            mask = 21;
                            break;
                        case 4:
                            mask = 89;
                            break;
                        case 5:
                            mask = 37;
                            break;
                        default:
                            mask = 119;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ mask);
                }
                decoded[count++] = new String(chars).intern();
                if ((offset += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
            }
            labels = new String[]{ StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("") };
            long seed = 3401439546660648850L;
            long[] table = new long[2];
            int slot = 0;
            String packedKeys = StringDecoder.decode("");
            int keysLength = packedKeys.length();
            int position = 0;
            do {
                int start = position;
                position += 8;
                byte[] bytes = packedKeys.substring(start, position)
                        .getBytes(StringDecoder.decode(""));
                table[slot++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ seed;
            } while (position < keysLength);
            keyTable = table;
            keyCache = new java.lang.Integer[2];
            lookupSeed = lookupCachedKey(5756, 1903011549573894869L);
            rowAnimations = new float[9];
            lastFrameNanos = 0L;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Decodes a numeric constant from the key table and caches it. */
    private static int lookupCachedKey(int id, long key) {
        int slot = id ^ (int) (key & 0x7fffL) ^ 0x44a9;
        if (keyCache[slot] == null) {
            keyCache[slot] = (int) (keyTable[slot] ^ key);
        }
        return keyCache[slot];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
