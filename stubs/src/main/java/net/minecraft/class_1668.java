// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1668 extends class_1676 {
    public class_1668(class_1299<? extends class_1668> type, class_1937 world) {
        super(type, world);
    }
}
