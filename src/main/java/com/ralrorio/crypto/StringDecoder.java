package com.ralrorio.crypto;

/** Hidden-string helper. The strings it hid are not recovered here: it hands its argument back unchanged. */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String a(String s) {
        return s;
    }
}
