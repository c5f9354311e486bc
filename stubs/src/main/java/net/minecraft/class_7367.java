// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.io.IOException;

@FunctionalInterface
public interface class_7367<T> {
    T get() throws IOException;
}
