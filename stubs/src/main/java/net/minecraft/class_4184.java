// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_243 pos;
    private class_2338 blockPos;
    private final Quaternionf rotation = new Quaternionf();

    public class_243 method_71156() {
        return pos;
    }

    public class_2338 method_19328() {
        return blockPos;
    }

    public Quaternionf method_23767() {
        return rotation;
    }
}
