// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import org.joml.Quaternionf;

public class class_7833 {
    public static final class_7833 field_40714 = new class_7833();
    public static final class_7833 field_40716 = new class_7833();
    public static final class_7833 field_40718 = new class_7833();

    public Quaternionf rotation(float radians) {
        return new Quaternionf();
    }

    public Quaternionf rotationDegrees(float degrees) {
        return new Quaternionf();
    }
}
