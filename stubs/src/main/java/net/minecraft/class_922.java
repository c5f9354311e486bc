// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * The context argument is ignored, and added features are only stored here, not drawn as the
 * game's renderer draws them.
 */
public class class_922<T extends class_1309, S extends class_10042, M extends class_3879<?>> extends class_897<T, S> {
    protected class_10430 field_55298;
    private final class_583 model;
    private final float shadowRadius;
    private final List<class_3887<S, M>> features = new ArrayList<>();

    protected class_922(class_5617.class_5618 context, class_583 model, float shadowRadius) {
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    @SuppressWarnings("unchecked")
    public M method_4038() {
        return (M) model;
    }

    protected boolean method_4046(class_3887<S, M> feature) {
        return features.add(feature);
    }

    protected float method_55832(class_10042 state) {
        return 0.0F;
    }
}
