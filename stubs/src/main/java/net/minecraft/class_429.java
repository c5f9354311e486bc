// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The options screen.
package net.minecraft;

public class class_429 extends class_437 {
    protected final class_437 parent;
    protected final class_315 options;

    public class_429(class_437 parent, class_315 options) {
        this.parent = parent;
        this.options = options;
    }
}
