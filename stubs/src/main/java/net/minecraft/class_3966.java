// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_3966 extends class_239 {
    protected class_3966(class_243 pos) {
        super(pos);
    }
}
