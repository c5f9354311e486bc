// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_4264 extends class_339 {
    public void method_25306(class_11909 input) { }

    public int method_55443() {
        return method_46427() + method_25364();
    }

    public void method_46419(int y) {
        method_55444(method_25368(), method_25364(), method_46426(), y);
    }
}
