// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.Map;
import java.util.Set;

public record class_10149(Map<String, String> comp_3103, Set<String> comp_3104) {
}
