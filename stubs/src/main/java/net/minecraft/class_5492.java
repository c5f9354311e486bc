// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.List;
import java.util.function.IntUnaryOperator;

public class class_5492 {
    private final String text;

    private class_5492(String text) {
        this.text = text;
    }

    public static class_5492 method_30943(class_5348 visitable, IntUnaryOperator mirror, IntUnaryOperator shaper) {
        return new class_5492("");
    }

    public String method_30939() {
        return text;
    }

    public List<class_5481> method_30940(int start, int length, boolean reverse) {
        return List.of();
    }
}
