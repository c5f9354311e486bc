// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A screen showing a container.
package net.minecraft;

public class class_465<T> extends class_437 {
}
