// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public record class_9835(int comp_2891, class_1799 comp_2892) {
}
