package com.ralrorio.strings;

/** Hidden-string helper. The strings it hid are not recovered here: it hands its argument back unchanged. */
public final class StringTable {

    private StringTable() {
    }

    public static String get(String s) {
        return s;
    }

    public static String lookup(String s) {
        return s;
    }
}
