// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1842 {
    private boolean instant;

    public boolean method_8050() {
        return instant;
    }
}
