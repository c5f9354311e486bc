// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The advancements screen.
package net.minecraft;

public class class_457 extends class_437 {
    protected final Object advancementHandler;
    protected final class_437 parent;

    public class_457(Object advancementHandler, class_437 parent) {
        this.advancementHandler = advancementHandler;
        this.parent = parent;
    }
}
