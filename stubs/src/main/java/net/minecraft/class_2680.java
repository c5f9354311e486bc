// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2680 extends class_4970.class_4971 {
    private final class_2248 block;
    private final Map<class_2769<?>, Object> values = new HashMap<>();
    private class_3610 fluidState;
    private boolean air;

    public class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 block) {
        return this.block == block;
    }

    public boolean method_26215() {
        return air;
    }

    public class_3610 method_26227() {
        return fluidState;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_11654(class_2769<T> property) {
        return (T) values.get(property);
    }

    public class_265 method_26220(class_1922 world, class_2338 pos) {
        return null;
    }

    /** Set by the host: whether the state's faces are full and solid. */
    public boolean solidFaces;

    public boolean method_26206(class_1922 world, class_2338 pos, class_2350 side) {
        return solidFaces;
    }

    /** Set by the host: whether the state is an opaque full cube. */
    public boolean opaqueFullCube;

    public boolean method_26216() {
        return opaqueFullCube;
    }

    /** Set by the host: marks the state as air. */
    public class_2680 setAir(boolean air) {
        this.air = air;
        return this;
    }
}
