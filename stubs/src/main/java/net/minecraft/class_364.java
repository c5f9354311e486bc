// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A GUI element.
package net.minecraft;

public interface class_364 {
}
