package com.ralrorio.strings;

/** Hidden-string helper. The strings it hid are not recovered here: it hands its argument back unchanged. */
public final class StringCipher {

    private StringCipher() {
    }

    public static String decode(String s) {
        return s;
    }
}
