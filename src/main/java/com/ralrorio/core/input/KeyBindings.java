package com.ralrorio.core.input;

/**
 * The client's own key: the GLFW code of the key that opens the menu and the emote wheel, -1 when
 * none is bound. Kept in the config file.
 */
public final class KeyBindings {
    private static int emoteKeyCode = -1;

    private KeyBindings() {
    }

    public static int getEmoteKeyCode() {
        return emoteKeyCode;
    }

    public static void setEmoteKeyCode(int keyCode) {
        emoteKeyCode = keyCode;
    }
}
