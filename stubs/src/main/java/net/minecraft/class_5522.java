// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_5522 extends class_437 {
    private final class_437 parent;

    public class_5522(class_437 parent) {
        super(class_2561.method_43473());
        this.parent = parent;
    }
}
