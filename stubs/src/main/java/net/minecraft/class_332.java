// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The GUI draw context: drawing calls record what they were asked to draw in host.Drawn.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import host.Drawn;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_332 {
    public final class_8214 field_44659 = new class_8214();
    public final class_11246 field_59826;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final int width;
    private final int height;

    public class_332(int width, int height, class_11246 state) {
        this.width = width;
        this.height = height;
        this.field_59826 = state;
    }

    public Matrix3x2fStack method_51448() { return matrices; }
    public int method_51421() { return width; }
    public int method_51443() { return height; }

    /**
     * Every draw method in this stub only appends a line to host.Drawn. The pipeline, font, matrix
     * stack and scissor are ignored, whereas the game queues each element into the GUI render
     * state, placed by the matrices and clipped by the current scissor.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Drawn.record("fill " + x1 + "," + y1 + " " + x2 + "," + y2 + " color " + Integer.toHexString(color));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        Drawn.record("gradient " + x1 + "," + y1 + " " + x2 + "," + y2 + " colors " + Integer.toHexString(colorTop) + " " + Integer.toHexString(colorBottom));
    }

    public void method_25303(class_327 font, String text, int x, int y, int color) {
        Drawn.record("text with shadow \"" + text + "\" at " + x + "," + y + " color " + Integer.toHexString(color));
    }

    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        Drawn.record("text \"" + text + "\" at " + x + "," + y + " color " + Integer.toHexString(color) + " shadow " + shadow);
    }

    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        Drawn.record("text " + text + " at " + x + "," + y + " color " + Integer.toHexString(color) + " shadow " + shadow);
    }

    public void method_51434(class_327 font, List<class_2561> lines, int x, int y) {
        Drawn.record("tooltip " + lines + " at " + x + "," + y);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        Drawn.record("item " + stack + " at " + x + "," + y);
    }

    public void method_51431(class_327 font, class_1799 stack, int x, int y) {
        Drawn.record("item overlay " + stack + " at " + x + "," + y);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        // The rectangle is pushed as given. The game intersects it with the rectangle already on
        // top, so a nested scissor never widens the clip.
        field_44659.push(new class_8030(x1, y1, x2 - x1, y2 - y1));
        Drawn.record("scissor on " + x1 + "," + y1 + " " + x2 + "," + y2);
    }

    public void method_44380() {
        // Popping an empty stack silently does nothing here. The game throws an
        // IllegalStateException on scissor underflow.
        field_44659.pop();
        Drawn.record("scissor off");
    }

    public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int w, int h, int textureWidth, int textureHeight) {
        Drawn.record("texture " + texture + " at " + x + "," + y + " size " + w + "x" + h + " uv " + u + "," + v);
    }

    public void method_25291(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int w, int h, int textureWidth, int textureHeight, int color) {
        Drawn.record("texture " + texture + " at " + x + "," + y + " size " + w + "x" + h + " uv " + u + "," + v + " color " + Integer.toHexString(color));
    }

    public void method_25302(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int w, int h, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        Drawn.record("texture " + texture + " at " + x + "," + y + " size " + w + "x" + h + " uv " + u + "," + v + " region " + regionWidth + "x" + regionHeight);
    }

    public void method_25293(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int w, int h, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        Drawn.record("texture " + texture + " at " + x + "," + y + " size " + w + "x" + h + " uv " + u + "," + v + " region " + regionWidth + "x" + regionHeight + " color " + Integer.toHexString(color));
    }

    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int w, int h) {
        Drawn.record("sprite " + sprite + " at " + x + "," + y + " size " + w + "x" + h);
    }

    public void method_52707(RenderPipeline pipeline, class_2960 sprite, int x, int y, int w, int h, int color) {
        Drawn.record("sprite " + sprite + " at " + x + "," + y + " size " + w + "x" + h + " color " + Integer.toHexString(color));
    }

    public void method_52708(RenderPipeline pipeline, class_2960 sprite, int x, int y, int w, int h, int u, int v, int textureWidth, int regionHeight, int textureHeight) {
        Drawn.record("sprite region " + sprite + " at " + x + "," + y + " size " + w + "x" + h + " uv " + u + "," + v);
    }

    public void method_71501(RenderPipeline pipeline, class_2960 sprite, int x, int y, int w, int h, float alpha) {
        Drawn.record("sprite " + sprite + " at " + x + "," + y + " size " + w + "x" + h + " alpha " + alpha);
    }

    public void method_70856(class_10017 state, float scale, Vector3f translation, Quaternionf rotation, Quaternionf overrideRotation, int x1, int y1, int x2, int y2) {
        Drawn.record("entity " + state + " scale " + scale + " in " + x1 + "," + y1 + " " + x2 + "," + y2);
    }

    public void method_70854(class_591 model, class_2960 texture, float scale, float rotationX, float rotationY, float pivotY, int x1, int y1, int x2, int y2) {
        Drawn.record("player model " + texture + " scale " + scale + " in " + x1 + "," + y1 + " " + x2 + "," + y2);
    }

    /**
     * Nothing is drawn. The game renders the queued deferred elements, such as tooltips, at this
     * point.
     */
    public void method_71048() {
        Drawn.record("deferred elements");
    }

    /** The stack of scissor rectangles. */
    public static class class_8214 {
        private final Deque<class_8030> stack = new ArrayDeque<>();

        public class_8030 method_70863() { return stack.peekLast(); }

        void push(class_8030 area) { stack.addLast(area); }

        void pop() { stack.pollLast(); }
    }
}
