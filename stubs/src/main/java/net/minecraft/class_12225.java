// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import host.Drawn;

public class class_12225 {
    public void method_75770(class_2561 text, int x1, int x2, int y1, int y2) {
        Drawn.record("label " + text + " in " + x1 + "-" + x2 + " x " + y1 + "-" + y2);
    }

    public static class class_12226 {
    }
}
