// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import host.Drawn;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    default class_4588 method_22912(float x, float y, float z) {
        Drawn.record("vertex " + x + " " + y + " " + z);
        return this;
    }

    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(new Vector3f(x, y, z));
        return method_22912(p.x, p.y, p.z);
    }

    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.method_23761(), x, y, z);
    }

    default class_4588 method_1336(int red, int green, int blue, int alpha) {
        Drawn.record("color " + red + " " + green + " " + blue + " " + alpha);
        return this;
    }

    default class_4588 method_39415(int color) {
        Drawn.record("color " + Integer.toHexString(color));
        return this;
    }

    default class_4588 method_22913(float u, float v) {
        Drawn.record("texture " + u + " " + v);
        return this;
    }

    default class_4588 method_60796(int u, int v) {
        Drawn.record("overlay " + u + " " + v);
        return this;
    }

    /**
     * Records the packed value whole, while Minecraft's version splits it into its low and high 16
     * bits and calls the two-argument overlay.
     */
    default class_4588 method_22922(int overlay) {
        Drawn.record("overlay " + overlay);
        return this;
    }

    default class_4588 method_22921(int u, int v) {
        Drawn.record("light " + u + " " + v);
        return this;
    }

    default class_4588 method_22914(float x, float y, float z) {
        Drawn.record("normal " + x + " " + y + " " + z);
        return this;
    }

    /**
     * Ignores the entry and records the normal as given, while Minecraft first transforms it by
     * the entry's normal matrix.
     */
    default class_4588 method_61959(class_4587.class_4665 entry, Vector3f normal) {
        return method_22914(normal.x, normal.y, normal.z);
    }

    default class_4588 method_75298(float width) {
        Drawn.record("line width " + width);
        return this;
    }

    default void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {
        Drawn.record("vertex " + x + " " + y + " " + z + " color " + Integer.toHexString(color) + " uv " + u + " " + v
                + " overlay " + overlay + " light " + light + " normal " + nx + " " + ny + " " + nz);
    }
}
