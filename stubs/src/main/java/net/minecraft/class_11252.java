// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public record class_11252(class_10017 comp_4134, Vector3f comp_4135, Quaternionf comp_4136, Quaternionf comp_4137,
        int comp_4122, int comp_4123, int comp_4124, int comp_4125, float comp_4133, class_8030 comp_4128,
        class_8030 comp_4274) {
    public class_11252(class_10017 state, Vector3f translation, Quaternionf rotation, Quaternionf modelRotation,
            int x1, int y1, int x2, int y2, float scale, class_8030 scissor) {
        // Always null here; the game derives scissored screen bounds instead.
        this(state, translation, rotation, modelRotation, x1, y1, x2, y2, scale, scissor,
                class_11256.method_71535(x1, y1, x2, y2, scissor));
    }
}
