// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_9236 extends class_1668 {
    protected class_9236(class_1299<? extends class_1668> type, class_1937 world) {
        super(type, world);
    }
}
