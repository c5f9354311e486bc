// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_4537 {
    public class_1676 method_58648(class_1937 world, class_243 pos, class_1799 stack, class_2350 direction) {
        return null;
    }
}
