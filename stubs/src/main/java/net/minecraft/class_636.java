// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_636 {
    public class_1269 method_2896(class_746 player, class_1268 hand, class_3965 hit) {
        return null;
    }
}
