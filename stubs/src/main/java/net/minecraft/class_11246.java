// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import host.Drawn;
import java.util.ArrayList;
import java.util.List;

public class class_11246 {
    public final List<class_11256> specialElements = new ArrayList<>();

    public void method_70922(class_11256 element) {
        specialElements.add(element);
        Drawn.record("special GUI element " + element);
    }

    public void method_70919(class_11244 element) {
        Drawn.record("simple GUI element " + element);
    }

    public static class class_11276 {
    }
}
