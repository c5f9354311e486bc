// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A lock button widget.
package net.minecraft;

public class class_347 extends class_339 {
    private boolean locked;

    public boolean method_1896() { return locked; }

    public void method_25306(class_11909 input) { }
}
