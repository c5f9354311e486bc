// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_4189 extends class_437 {
    private final class_437 parent;
    private final class_315 options;

    public class_4189(class_437 parent, class_315 options) {
        super(null);
        this.parent = parent;
        this.options = options;
    }
}
