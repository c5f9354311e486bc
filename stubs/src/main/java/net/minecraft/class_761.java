// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_761 {
    public static int method_23794(class_1920 world, class_2338 pos) {
        return 0;
    }

    public void method_3279() {
    }
}
