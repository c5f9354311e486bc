// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public record class_11910(int comp_4801) {
}
