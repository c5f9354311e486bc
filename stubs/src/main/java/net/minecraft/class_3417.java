// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_3417 {
    /**
     * Each id here is just the field name, not the game's real sound id.
     */
    public static final class_3414 field_14637 = of("field_14637");
    public static final class_3414 field_14757 = of("field_14757");
    public static final class_3414 field_14767 = of("field_14767");
    public static final class_3414 field_14910 = of("field_14910");
    public static final class_3414 field_14931 = of("field_14931");
    public static final class_3414 field_15187 = of("field_15187");
    public static final class_6880<class_3414> field_49044 = new class_6880<>();
    public static final class_3414 field_49045 = of("field_49045");

    private static class_3414 of(String name) {
        return class_3414.method_47908(class_2960.method_60656(name));
    }
}
