// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The multiplayer screen.
package net.minecraft;

public class class_500 extends class_437 {
    protected final class_437 parent;
    private class_641 serverList;

    public class_500(class_437 parent) {
        this.parent = parent;
    }

    public class_641 method_2529() { return serverList; }
}
