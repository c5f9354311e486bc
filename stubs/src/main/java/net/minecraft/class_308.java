// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// Diffuse lighting setups.
package net.minecraft;

public class class_308 {
    private class_11274 current;

    public void method_71034(class_11274 type) { this.current = type; }

    /** Kinds of lighting. */
    public enum class_11274 {
        field_60028
    }
}
