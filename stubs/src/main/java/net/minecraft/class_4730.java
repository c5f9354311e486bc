// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.function.Function;

public class class_4730 {
    public class_4588 method_24145(class_11701 renderState, class_4597 vertexConsumers, Function<class_2960, class_1921> layerFactory) {
        return null;
    }
}
