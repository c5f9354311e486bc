// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2765 {
    private class_6880<class_3414> sound;

    public class_6880<class_3414> method_11882() {
        return sound;
    }
}
