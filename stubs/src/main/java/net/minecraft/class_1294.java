// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1294 {
    public static final class_6880<class_1291> field_38092 = effect();
    public static final class_6880<class_1291> field_5898 = effect();
    public static final class_6880<class_1291> field_5899 = effect();
    public static final class_6880<class_1291> field_5901 = effect();
    public static final class_6880<class_1291> field_5902 = effect();
    public static final class_6880<class_1291> field_5903 = effect();
    public static final class_6880<class_1291> field_5904 = effect();
    public static final class_6880<class_1291> field_5905 = effect();
    public static final class_6880<class_1291> field_5907 = effect();
    public static final class_6880<class_1291> field_5909 = effect();
    public static final class_6880<class_1291> field_5910 = effect();
    public static final class_6880<class_1291> field_5911 = effect();
    public static final class_6880<class_1291> field_5913 = effect();
    public static final class_6880<class_1291> field_5914 = effect();
    public static final class_6880<class_1291> field_5915 = effect();
    public static final class_6880<class_1291> field_5916 = effect();
    public static final class_6880<class_1291> field_5917 = effect();
    public static final class_6880<class_1291> field_5918 = effect();
    public static final class_6880<class_1291> field_5919 = effect();
    public static final class_6880<class_1291> field_5920 = effect();
    public static final class_6880<class_1291> field_5921 = effect();
    public static final class_6880<class_1291> field_5922 = effect();
    public static final class_6880<class_1291> field_5923 = effect();
    public static final class_6880<class_1291> field_5924 = effect();
    public static final class_6880<class_1291> field_5925 = effect();

    /**
     * Every field wraps a blank class_1291, so all have a null name, colour zero and are not
     * beneficial, unlike Minecraft's distinct effects.
     */
    private static class_6880<class_1291> effect() {
        return new class_6880<>(new class_1291(), new class_5321<>());
    }
}
