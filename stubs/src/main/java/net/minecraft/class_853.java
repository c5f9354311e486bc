// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_853 implements class_1920 {
    public class_2680 method_8320(class_2338 pos) {
        return null;
    }
}
