// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class class_3298 {
    private final byte[] data;

    /**
     * Each call opens a fresh stream over the same in-memory bytes, rather than reading from a
     * pack as the game does.
     */
    public class_3298(byte[] data) {
        this.data = data;
    }

    public InputStream method_14482() throws IOException {
        return new java.io.ByteArrayInputStream(data);
    }

    public BufferedReader method_43039() throws IOException {
        return new BufferedReader(new InputStreamReader(method_14482(), StandardCharsets.UTF_8));
    }
}
