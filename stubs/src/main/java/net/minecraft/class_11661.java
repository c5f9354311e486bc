// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import org.joml.Matrix4f;

public class class_11661 {
    public record class_11670<S>(S comp_4506) {
    }

    public record class_11672(Matrix4f comp_4514, float comp_4515, float comp_4516, class_2561 comp_4517,
            int comp_4518, int comp_4519, int comp_4520, double comp_4521) {
    }
}
