// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The statistics screen.
package net.minecraft;

public class class_447 extends class_437 {
    protected final class_437 parent;
    protected final Object statHandler;

    public class_447(class_437 parent, Object statHandler) {
        this.parent = parent;
        this.statHandler = statHandler;
    }
}
