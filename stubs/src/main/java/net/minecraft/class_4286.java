// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_4286 extends class_4264 {
    private boolean checked;

    public boolean method_20372() {
        return checked;
    }
}
