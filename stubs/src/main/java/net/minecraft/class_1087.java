// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.List;

public interface class_1087 {
    void method_68513(class_5819 random, List<class_10889> out);

    class_1058 method_68511();
}
