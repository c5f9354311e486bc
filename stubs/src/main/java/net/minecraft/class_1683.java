// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1683 extends class_3857 {
    private final class_1799 stack;

    public class_1683(class_1937 world, class_1309 owner, class_1799 stack) {
        super(null, world);
        this.stack = stack;
        method_7432(owner);
    }
}
