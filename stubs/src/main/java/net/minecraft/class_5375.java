// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_5375 extends class_437 {
    protected class_5375(class_2561 title) {
        super(title);
    }
}
