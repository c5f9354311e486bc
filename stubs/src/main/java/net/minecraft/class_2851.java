// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public record class_2851(class_10185 comp_3139) implements class_2596<Object> {
}
