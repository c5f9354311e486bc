// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_11223 {
    public int method_70864(class_1041 window) {
        return 0;
    }

    public int method_70867(class_1041 window) {
        return 0;
    }
}
