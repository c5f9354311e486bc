// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_8667 implements class_8021 {
    public void method_52736(class_4185 widget) {
    }
}
