// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1299<T> {
    public static final class_1299<class_1538> field_6112 = new class_1299<>(null);
    private final class_1311 category;

    private class_1299(class_1311 category) {
        this.category = category;
    }

    public class_1311 method_5891() {
        return category;
    }
}
