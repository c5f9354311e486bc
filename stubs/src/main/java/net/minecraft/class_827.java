// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_827<E, S> {
    public boolean method_3563() {
        return false;
    }
}
