// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public record class_8828(String comp_737) implements class_7417 {
}
