// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_10430 {
    public void method_65597(class_10444 state, class_1799 stack, class_811 mode, class_1309 entity) {
    }
}
