// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// Block tint colour providers, by block.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_324 {
    private final Map<class_2248, class_322> providers = new HashMap<>();

    public void method_1690(class_322 provider, class_2248... blocks) {
        for (class_2248 block : blocks) providers.put(block, provider);
    }
}
