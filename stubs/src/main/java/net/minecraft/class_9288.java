// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_9288 {
    private final List<class_1799> stacks = new ArrayList<>();

    public Iterable<class_1799> method_59714() {
        return stacks;
    }

    public void method_57492(class_2371<class_1799> target) {
    }
}
