package com.ralrorio.strings;

/** Hidden-string helper. The strings it hid are not recovered here: it hands its argument back unchanged. */
public final class StringStore {

    private StringStore() {
    }

    public static String resolve(String s) {
        return s;
    }
}
