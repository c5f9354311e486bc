// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_12079 {
    public interface class_12081 {
        class_2960 comp_3627();
    }
}
