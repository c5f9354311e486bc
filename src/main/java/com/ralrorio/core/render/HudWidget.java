package com.ralrorio.core.render;

import com.ralrorio.core.module.HudElement;
import com.ralrorio.strings.StringDecoder;
import com.google.gson.JsonObject;

public final class HudWidget implements HudElement {

    private final String keyBase;
    private int hudX;
    private int hudY;
    private int[] lastBounds;

    public HudWidget(String keyBase, int defaultX, int defaultY) {
        this.keyBase = keyBase;
        this.hudX = defaultX;
        this.hudY = defaultY;
        this.lastBounds = new int[]{defaultX, defaultY, 0, 0};
        saveHudPosition();
    }

    public void setBounds(int width, int height) {
        this.lastBounds = new int[]{hudX, hudY, width, height};
    }

    public void resetBounds() {
        this.lastBounds = new int[]{hudX, hudY, 0, 0};
    }

    @Override
    public int getHudX() {
        return hudX;
    }

    @Override
    public int getHudY() {
        return hudY;
    }

    @Override
    public void setHudPos(int x, int y) {
        this.hudX = x;
        this.hudY = y;
    }

    @Override
    public String hudKey() {
        return KEY_PREFIX + keyBase;
    }

    @Override
    public int[] getLastBounds() {
        return lastBounds;
    }

    public void save(JsonObject json) {
        json.addProperty(keyBase + "",  hudX);
        json.addProperty(keyBase + "", hudY);
    }

    public void load(JsonObject json) {
        if (json.has(keyBase + "")) {
            hudX = json.get(keyBase + "").getAsInt();
        }
        if (json.has(keyBase + "")) {
            hudY = json.get(keyBase + "").getAsInt();
        }
    }

    private static final String KEY_PREFIX;

    // The prefix is stored XOR-masked with a repeating 7-value key.
    static {
        char[] chars = StringDecoder.decode("").toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        KEY_PREFIX = new String(chars).intern();
    }
}
