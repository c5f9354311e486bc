/*
 * Queues an entity render state to be drawn inside a GUI rectangle by a custom special GUI element
 * renderer. registerRenderer must run first, and the flag renderPose checks is set only when the
 * registry's factory actually builds a PoseElementRenderer. On first use, renderPose finds private
 * fields of class_332 by type through reflection and caches them in static fields. It then reads
 * the innermost scissor from the scissor stack's deque and adds a State wrapping a class_11252 to
 * the vertex state. Any lookup or runtime failure sets failed, after which every call returns
 * false so callers fall back.
 */
package com.ralrorio.clickgui.wheel;

import com.ralrorio.crypto.StringDecoder;

import java.lang.reflect.Field;
import java.util.Deque;

import net.fabricmc.fabric.api.client.rendering.v1.SpecialGuiElementRegistry;
import net.minecraft.class_10017;
import net.minecraft.class_11239;
import net.minecraft.class_11246;
import net.minecraft.class_11252;
import net.minecraft.class_11256;
import net.minecraft.class_11684;
import net.minecraft.class_12075;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_8030;
import net.minecraft.class_898;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Queues an entity render state as a special GUI element so it is drawn at a fixed pose.
 */
public final class StillPose {

    /**
     * Set inside the factory lambda, not at registration, so it stays false until the registry
     * creates the renderer.
     */
    private static volatile boolean rendererRegistered;
    private static Field vertexStateField;
    private static Field scissorStackField;
    private static Field stackDequeField;
    /**
     * Once set, nothing here clears it, so renderPose returns false from then on.
     */
    private static boolean failed;

    private StillPose() {
    }

    static void registerRenderer() {

        try {
            SpecialGuiElementRegistry.register(ctx -> {
                PoseElementRenderer renderer = new PoseElementRenderer(ctx.vertexConsumers(), ctx.client().method_1561());
                rendererRegistered = true;
                return renderer;
            });
        } catch (Throwable t) {
            failed = true;
        }
    }

    /** Queues the pose for this frame. False means "nothing was drawn; fall back". */
    public static boolean renderPose(class_332 ctx, class_10017 renderState,
                                     float scale, Vector3f translation, Quaternionf rotation,
                                     Quaternionf modelRotation, int x1, int y1, int x2, int y2, String key) {
        // Both checks run before any reflection, so an unregistered or failed state costs nothing
        // per frame.
        if (!rendererRegistered || failed) return false;
        try {
            // The reflective lookup runs only while vertexStateField is null; once all three
            // fields are found they are reused on every later call.
            if (vertexStateField == null) {
                for (Field f : class_332.class.getDeclaredFields()) {
                    if (f.getType() == class_11246.class) {
                        f.setAccessible(true);
                        vertexStateField = f;
                        continue;
                    }
                    // Matches the scissor stack by its nested type name; if several fields match,
                    // the last one returned by getDeclaredFields is kept.
                    if (f.getType().getName().endsWith("$ScissorStack") || f.getType().getSimpleName().equals("ScissorStack")) {
                        f.setAccessible(true);
                        scissorStackField = f;
                    }
                }
                // Used when the name check finds nothing: a field is taken if its type is nested
                // in class_332 and declares a Deque field, again keeping the last match.
                if (scissorStackField == null) {
                    for (Field f : class_332.class.getDeclaredFields()) {
                        if (f.getType().getEnclosingClass() != class_332.class) continue;
                        for (Field inner : f.getType().getDeclaredFields()) {
                            if (!Deque.class.isAssignableFrom(inner.getType())) continue;
                            f.setAccessible(true);
                            scissorStackField = f;
                        }
                    }
                }
                if (vertexStateField == null || scissorStackField == null) {
                    failed = true;
                    return false;
                }
                // The last Deque-typed field of the scissor stack type is taken as the stack of
                // pushed scissor rectangles.
                for (Field inner : scissorStackField.getType().getDeclaredFields()) {
                    if (!Deque.class.isAssignableFrom(inner.getType())) continue;
                    inner.setAccessible(true);
                    stackDequeField = inner;
                }
                if (stackDequeField == null) {
                    failed = true;
                    return false;
                }
            }
            // peekLast reads the most recently pushed entry; on an empty deque it returns null,
            // and the element is then built with a null scissor.
            class_8030 scissor = (class_8030) ((Deque<?>) stackDequeField.get(scissorStackField.get(ctx))).peekLast();
            class_11252 element = new class_11252(renderState, translation, rotation, modelRotation, x1, y1, x2, y2, scale, scissor);
            ((class_11246) vertexStateField.get(ctx)).method_70922(new State(element, key));
            return true;
        } catch (Throwable t) {
            failed = true;
            return false;
        }
    }

    // Wraps the entity element state with a key the renderer compares against the last one drawn.
    record State(class_11252 entity, String key) implements class_11256 {
        /**
         * Each accessor forwards to the wrapped element, so bounds, scale and scissors are exactly
         * those passed to renderPose; the key is the only addition.
         */
        @Override
        public int comp_4122() {
            return entity.comp_4122();
        }

        @Override
        public int comp_4124() {
            return entity.comp_4124();
        }

        @Override
        public int comp_4123() {
            return entity.comp_4123();
        }

        @Override
        public int comp_4125() {
            return entity.comp_4125();
        }

        public float comp_4133() {
            return entity.comp_4133();
        }

        public class_8030 comp_4128() {
            return entity.comp_4128();
        }

        @Override
        public class_8030 comp_4274() {
            return entity.comp_4274();
        }
    }

    /**
     * Draws State elements by sending the wrapped entity render state through the entity
     * dispatcher, and remembers the key of the last element drawn.
     */
    static final class PoseElementRenderer extends class_11239<State> {

        private final class_898 entityDispatcher;
        private String lastKey;

        PoseElementRenderer(class_4597.class_4598 vertexConsumers, class_898 entityDispatcher) {
            super(vertexConsumers);
            this.entityDispatcher = entityDispatcher;
        }

        @Override
        public Class<State> method_70903() {
            return State.class;
        }

        @Override
        protected float method_70907(int height, int windowScaleFactor) {
            // Half the element's height, whatever windowScaleFactor is; a height of 100 gives 50.
            return height / 2.0f;
        }

        @Override
        protected String method_70906() {
            return StringDecoder.decode("");
        }

        @Override
        protected boolean method_72113(class_11256 state) {
            return matchesKey((State) state);
        }

        @Override
        protected void method_70905(class_11256 state, class_4587 matrices) {
            renderEntity((State) state, matrices);
        }

        private boolean matchesKey(State elementState) {
            // True only when the key equals the key of the last element drawn; lastKey starts
            // null, so the first element never matches.
            return elementState.key().equals(this.lastKey);
        }

        private void renderEntity(State state, class_4587 matrices) {
            // Recorded before drawing, so the next method_72113 check compares against this
            // element even if drawing throws.
            this.lastKey = state.key();
            class_11252 entity = state.entity();
            class_310 mc = class_310.method_1551();
            // Set up the diffuse lighting for this element.
            mc.field_1773.method_71114().method_71034(class_308.class_11274.field_60028);

            Vector3f translation = entity.comp_4135();
            // The element's translation and rotation go onto the matrix stack, which is why the
            // dispatcher call below gets a zero offset.
            matrices.method_46416(translation.x, translation.y, translation.z);
            matrices.method_22907(entity.comp_4136());

            Quaternionf model = entity.comp_4137();
            class_11684 immediate = mc.field_1773.method_72911();
            class_12075 entityRenderState = new class_12075();
            // When the element has no model rotation, field_63081 keeps the value a new
            // class_12075 starts with.
            if (model != null) {
                // conjugate writes into a fresh quaternion, leaving the element's own rotation
                // untouched; for a unit quaternion that is its inverse, then turned half a turn
                // about Y. An identity model rotation becomes a plain 180-degree turn about Y.
                entityRenderState.field_63081 = model.conjugate(new Quaternionf()).rotateY((float) Math.PI);
            }
            this.entityDispatcher.method_72976(entity.comp_4134(), entityRenderState, 0.0, 0.0, 0.0, matrices, immediate.method_73003());
            immediate.method_73002();
        }
    }
}
