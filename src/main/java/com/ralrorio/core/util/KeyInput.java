package com.ralrorio.core.util;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_3675;

/** Key state of the game window, as the game's input helper reports it. */
public final class KeyInput {

    private KeyInput() {
    }

    public static boolean isKeyDown(int key) {
        if (key < 0) {
            return false;
        }
        class_1041 window = class_310.method_1551().method_22683();
        return class_3675.method_15987(window, key);
    }

    /** Down while the player is in the game itself, not in a screen. */
    public static boolean isKeyDownInGame(int key) {
        return class_310.method_1551().field_1755 == null && isKeyDown(key);
    }
}
