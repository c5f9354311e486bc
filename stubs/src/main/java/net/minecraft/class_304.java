// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A key binding: its translation key, category, default and bound keys.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final class_3675.class_306 defaultKey;
    private final class_11900 category;
    private class_3675.class_306 boundKey;

    public class_304(String translationKey, class_3675.class_306 defaultKey, class_11900 category) {
        this.translationKey = translationKey;
        this.defaultKey = defaultKey;
        this.category = category;
        this.boundKey = defaultKey;
    }

    public static void method_1426() { }

    public String method_1431() { return translationKey; }

    public class_11900 method_1423() { return category; }

    public class_3675.class_306 method_1429() { return defaultKey; }

    public void method_1422(class_3675.class_306 key) { this.boundKey = key; }

    public boolean method_1427() { return java.util.Objects.equals(boundKey, defaultKey); }

    public boolean method_1415() { return boundKey == null; }

    public boolean method_1435(class_304 other) { return boundKey != null && boundKey.equals(other.boundKey); }

    public class_2561 method_16007() { return null; }

    /** Pressed while the bound key is held in the example host. */
    public boolean method_1434() { return boundKey != null && host.ExampleHost.HELD.contains(boundKey.method_1444()); }

    /** A key binding category. */
    public static class class_11900 {
        private final class_2561 label;

        public class_11900(class_2561 label) {
            this.label = label;
        }

        public class_2561 method_74697() { return label; }
    }
}
