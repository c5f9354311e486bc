// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_12249 {
    /**
     * Every factory in this stub returns null; Minecraft's return a layer.
     */
    public static class_1921 method_75982(class_2960 texture) {
        return null;
    }

    public static class_1921 method_75990(class_2960 texture) {
        return null;
    }

    public static class_1921 method_75994(class_2960 texture) {
        return null;
    }

    public static class_1921 method_75998(class_2960 texture) {
        return null;
    }

    public static class_1921 method_76000(class_2960 texture) {
        return null;
    }

    public static class_1921 method_76002(class_2960 texture) {
        return null;
    }

    public static class_1921 method_76015() {
        return null;
    }

    public static class_1921 method_76016(class_2960 texture) {
        return null;
    }

    public static class_1921 method_76019() {
        return null;
    }

    public static class_1921 method_76023() {
        return null;
    }
}
