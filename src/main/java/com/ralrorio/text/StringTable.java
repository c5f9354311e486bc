package com.ralrorio.text;

/** Hidden-string helper. The strings it hid are not recovered here: it hands its argument back unchanged. */
public final class StringTable {

    private StringTable() {
    }

    public static String lookup(String s) {
        return s;
    }
}
