// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.io.FileNotFoundException;
import java.util.Optional;

public interface class_3300 {
    Optional<class_3298> method_14486(class_2960 id);

    default class_3298 getResourceOrThrow(class_2960 id) throws FileNotFoundException {
        return method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }
}
