// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_630 {
    public float field_3657;
    public float field_3656;
    public float field_3655;
    public float field_3654;
    public float field_3675;
    public float field_3674;
    public float field_37938 = 1.0F;
    public float field_37939 = 1.0F;
    public float field_37940 = 1.0F;
    public boolean field_3665 = true;
    private final Map<String, class_630> children = new LinkedHashMap<>();

    /**
     * Nothing ever adds children here, so this always gives null, where Minecraft's model part
     * throws for a name it lacks.
     */
    public class_630 method_32086(String name) {
        return children.get(name);
    }

    public void method_22703(class_4587 matrices) {
    }

    public void method_41923() {
    }

    public void method_62132(Quaternionf rotation) {
    }

    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        host.Drawn.record("model part light=" + light + " overlay=" + overlay + " color=" + color);
    }

    public void method_72152(class_4587 matrices, Consumer<Vector3f> cornerConsumer) {
    }

    public static class class_628 {
        public float field_3645;
        public float field_3644;
        public float field_3643;
        public float field_3648;
        public float field_3647;
        public float field_3646;

        public void method_32089(class_4587.class_4665 entry, class_4588 vertices, int light, int overlay, int color) {
            host.Drawn.record("cuboid light=" + light + " overlay=" + overlay + " color=" + color);
        }
    }
}
