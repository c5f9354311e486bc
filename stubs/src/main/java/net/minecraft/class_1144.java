// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1144 {
    public void method_4873(class_1109 sound) {
    }
}
