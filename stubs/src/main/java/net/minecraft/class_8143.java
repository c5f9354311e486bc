// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public record class_8143(int comp_1267, class_6880<?> comp_1268, int comp_1269, int comp_1270) {
}
