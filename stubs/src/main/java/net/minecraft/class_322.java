// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// Gives the tint colour of a block.
package net.minecraft;

@FunctionalInterface
public interface class_322 {
    int getColor(class_2680 state, class_1920 world, class_2338 pos, int tintIndex);
}
