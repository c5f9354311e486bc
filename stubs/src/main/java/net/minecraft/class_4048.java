// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public record class_4048(float comp_2185, float comp_2186) {
}
