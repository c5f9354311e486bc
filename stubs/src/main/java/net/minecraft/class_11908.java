// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public record class_11908(int comp_4795, int comp_4796) {
    public boolean method_74231() {
        return false;
    }
}
