// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.function.BiConsumer;

public class class_2637 {
    public void method_30621(BiConsumer<class_2338, class_2680> visitor) {
    }
}
