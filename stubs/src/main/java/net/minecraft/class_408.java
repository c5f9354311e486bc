// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The chat screen.
package net.minecraft;

public class class_408 extends class_437 {
}
