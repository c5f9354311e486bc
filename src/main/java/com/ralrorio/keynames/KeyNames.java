package com.ralrorio.keynames;

import com.ralrorio.crypto.StringDecoder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class KeyNames {
    public static final int UNBOUND = -1;

    private static final Map<Integer, String> names = createNames();

    private KeyNames() {
    }

    public static String keyName(int keyCode) {
        if (keyCode < 0) return StringDecoder.decode("");
        String preset = names.get(keyCode);
        if (preset != null) {
            return preset;
        }
        String reflected = reflectKeyName(keyCode);
        if (reflected != null) {
            return reflected;
        }
        if (keyCode >= 32 && keyCode < 127) {
            return String.valueOf((char) keyCode).toUpperCase(Locale.ROOT);
        }
        return String.valueOf(keyCode);
    }

    private static String reflectKeyName(int keyCode) {
        try {
            Class<?> target = Class.forName(StringDecoder.decode(""));
            Method method = target.getMethod(StringDecoder.decode(""), int.class, int.class);
            String name = (String) method.invoke(null, keyCode, 0);
            return name == null || name.isEmpty() ? null : name.toUpperCase(Locale.ROOT);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static Map<Integer, String> createNames() {
        Map<Integer, String> map = new HashMap<>();
        for (int i = 0; i <= 7; i++) {
            map.put(i, String.valueOf(i + 1));
        }
        map.put(32, StringDecoder.decode(""));
        map.put(256, StringDecoder.decode(""));
        map.put(257, StringDecoder.decode(""));
        map.put(258, StringDecoder.decode(""));
        map.put(259, StringDecoder.decode(""));
        map.put(260, StringDecoder.decode(""));
        map.put(261, StringDecoder.decode(""));
        map.put(262, StringDecoder.decode(""));
        map.put(263, StringDecoder.decode(""));
        map.put(264, StringDecoder.decode(""));
        map.put(265, StringDecoder.decode(""));
        map.put(266, StringDecoder.decode(""));
        map.put(267, StringDecoder.decode(""));
        map.put(268, StringDecoder.decode(""));
        map.put(269, StringDecoder.decode(""));
        map.put(280, StringDecoder.decode(""));
        map.put(281, StringDecoder.decode(""));
        map.put(282, StringDecoder.decode(""));
        map.put(283, StringDecoder.decode(""));
        map.put(284, StringDecoder.decode(""));
        for (int i = 0; i < 25; i++) {
            map.put(290 + i, String.valueOf(i + 1));
        }
        for (int i = 0; i <= 9; i++) {
            map.put(320 + i, String.valueOf(i));
        }
        map.put(330, StringDecoder.decode(""));
        map.put(331, StringDecoder.decode(""));
        map.put(332, StringDecoder.decode(""));
        map.put(333, StringDecoder.decode(""));
        map.put(334, StringDecoder.decode(""));
        map.put(335, StringDecoder.decode(""));
        map.put(336, StringDecoder.decode(""));
        map.put(340, StringDecoder.decode(""));
        map.put(341, StringDecoder.decode(""));
        map.put(342, StringDecoder.decode(""));
        map.put(343, StringDecoder.decode(""));
        map.put(344, StringDecoder.decode(""));
        map.put(345, StringDecoder.decode(""));
        map.put(346, StringDecoder.decode(""));
        map.put(347, StringDecoder.decode(""));
        map.put(348, StringDecoder.decode(""));
        return Map.copyOf(map);
    }
}
