// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_7202 {
    public void method_41940(class_2338 pos, class_2680 state) {
    }
}
