// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_8671 extends class_437 {
    protected class_8671(class_2561 title) {
        super(title);
    }
}
