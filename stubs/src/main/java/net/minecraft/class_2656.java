// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public record class_2656(class_2960 comp_3082) {
}
