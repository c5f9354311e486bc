// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.List;

public interface class_4069 {
    List<? extends class_364> method_25396();
}
