// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public record class_7439(class_2561 comp_763, boolean comp_906) {
}
