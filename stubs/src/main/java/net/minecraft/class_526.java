// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_526 extends class_437 {
    protected final class_437 parent;

    public class_526(class_437 parent) {
        this.parent = parent;
    }
}
