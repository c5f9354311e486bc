// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_8956 extends class_9236 {
    public class_8956(class_1657 player, class_1937 world, double x, double y, double z) {
        super(null, world);
    }
}
