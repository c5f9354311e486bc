// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The language options screen.
package net.minecraft;

public class class_426 extends class_437 {
    protected final class_437 parent;
    protected final class_315 options;
    protected final class_4013 languageManager;

    public class_426(class_437 parent, class_315 options, class_4013 languageManager) {
        this.parent = parent;
        this.options = options;
        this.languageManager = languageManager;
    }
}
