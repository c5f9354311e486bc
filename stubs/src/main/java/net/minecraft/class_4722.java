// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_4722 {
    public static final class_4730 field_49770 = new class_4730();

    public static class_1921 method_29382() {
        return null;
    }

    public static class_4730 method_33083(Object pattern) {
        return new class_4730();
    }
}
