// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1163 {
    public static final class_6539 field_5664 = new class_6539();
    public static final class_6539 field_5665 = new class_6539();
    public static final class_6539 field_5666 = new class_6539();
    public static final class_6539 field_57104 = new class_6539();

    public static int method_4962(class_1920 world, class_2338 pos) {
        return 0;
    }

    public static int method_4966(class_1920 world, class_2338 pos) {
        return 0;
    }
}
