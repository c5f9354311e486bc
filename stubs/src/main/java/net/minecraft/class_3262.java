// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.io.InputStream;

public interface class_3262 extends AutoCloseable {
    class_7367<InputStream> method_14410(String... path);

    @Override
    void close();

    interface class_7664 {
    }
}
