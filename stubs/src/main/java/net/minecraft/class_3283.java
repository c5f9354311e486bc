// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_3283 {
    private final List<class_3288> enabled = new ArrayList<>();

    public Collection<class_3288> method_14444() {
        return enabled;
    }

    public void method_14445() {
    }
}
