// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The title screen.
package net.minecraft;

public class class_442 extends class_437 {
}
