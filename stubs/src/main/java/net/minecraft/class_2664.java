// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.Optional;

public record class_2664(Optional<class_243> comp_2884) implements class_2596<Object> {
}
