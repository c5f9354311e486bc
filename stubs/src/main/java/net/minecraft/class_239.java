// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The result of a ray cast: where it ended and what kind of hit it was.
package net.minecraft;

public class class_239 {
    protected final class_243 pos;
    protected class_240 type = class_240.field_1333;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    public class_243 method_17784() { return pos; }

    public class_240 method_17783() { return type; }

    /** Kinds of hit. */
    public enum class_240 {
        field_1333
    }
}
