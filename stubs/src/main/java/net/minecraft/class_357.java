// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A slider widget.
package net.minecraft;

public class class_357 extends class_339 {
    protected double field_22753;
}
