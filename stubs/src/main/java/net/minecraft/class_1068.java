// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.UUID;

public class class_1068 {
    public static class_8685 method_62620() {
        return null;
    }

    public static class_8685 method_4648(UUID uuid) {
        return null;
    }
}
