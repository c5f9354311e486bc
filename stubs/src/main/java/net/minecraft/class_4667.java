// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_4667 extends class_437 {
    protected class_4667(class_2561 title) {
        super(title);
    }

    public void method_75370(class_315.Changes changes) {
    }
}
