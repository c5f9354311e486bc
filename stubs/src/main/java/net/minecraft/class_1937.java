// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class class_1937 implements class_1920 {
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final class_2802 chunkManager = new class_2802();
    private boolean client;
    private float rainGradient;
    public class_5819 field_9229;
    public static final class_5321<class_1937> field_25179 = new class_5321<>();
    public static final class_5321<class_1937> field_25180 = new class_5321<>();
    public static final class_5321<class_1937> field_25181 = new class_5321<>();
    public class_5321<class_1937> registryKey = field_25179;

    public class_5321<class_1937> method_27983() {
        return registryKey;
    }

    /**
     * A position that was never set gives null here, whereas the game answers with an air state.
     */
    @Override
    public class_2680 method_8320(class_2338 pos) {
        return states.get(pos);
    }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        states.put(pos, state);
        return true;
    }

    public boolean method_8608() {
        return client;
    }

    public class_2802 method_8398() {
        return chunkManager;
    }

    public int method_31603(int sectionY) {
        return 0;
    }

    public boolean method_22340(class_2338 pos) {
        return true;
    }

    public boolean method_24794(class_2338 pos) {
        return true;
    }

    public float method_8430(float tickDelta) {
        return rainGradient;
    }

    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
    }

    /**
     * Always 0 here, whereas the game reads the heightmap.
     */
    public int method_8624(class_2902.class_2903 heightmap, int x, int z) {
        return 0;
    }

    public class_5819 method_8409() {
        return field_9229;
    }

    /**
     * Always an empty list here, whereas the game collects the matching entities inside the box.
     */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        return new ArrayList<>();
    }

    public long time;

    public long method_8510() {
        return time;
    }

    public void method_20290(int event, class_2338 pos, int data) {
        host.Drawn.record("world event " + event + " at " + pos + " data " + data);
    }

    public class_269 scoreboard = new class_269();

    public class_269 method_8428() {
        return scoreboard;
    }

    public int lightLevel = 15;

    public int method_22339(class_2338 pos) {
        return lightLevel;
    }
}
