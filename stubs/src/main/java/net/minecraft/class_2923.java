// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public record class_2923(long comp_2201) {
}
