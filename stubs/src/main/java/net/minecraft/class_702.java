// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_702 {
    public void method_3058(class_703 particle) {
    }
}
