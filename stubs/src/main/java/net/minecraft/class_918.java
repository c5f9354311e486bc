// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_918 {
    public static class_4588 method_23181(class_4597.class_4598 provider, class_1921 layer, boolean solid, boolean glint) {
        return null;
    }
}
