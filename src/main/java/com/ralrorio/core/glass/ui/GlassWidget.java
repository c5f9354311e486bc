/*
 * Keeps a tree of widgets and walks it for the lifecycle, layout, drawing and updates. A change
 * anywhere marks layout dirty up through the parents, setBounds clears the flag on one widget
 * only, and needsLayout checks the whole subtree. initialize and destroy run each subtree once and
 * can be called again safely. render draws each widget before its children, and clipping wraps
 * that drawing in matching calls before and after it.
 */
package com.ralrorio.core.glass.ui;

import com.ralrorio.core.glass.ui.layout.BoundsListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class for lightweight GlassUI widgets.
 */
public class GlassWidget {
    /**
     * Owned child list, kept separate from the read-only view that getChildren hands out.
     */
    private final List<GlassWidget> children = new ArrayList<>();
    private final List<GlassWidget> childrenView = Collections.unmodifiableList(children);
    /**
     * The constraints get markLayoutDirty as their change callback, so a layout change reaches
     * this widget and then its parents.
     */
    private final SizeConstraints state = new SizeConstraints(this::markLayoutDirty);

    private GlassWidget parent;
    private UiBounds bounds = new UiBounds(0, 0, 0, 0);
    private BoundsListener listener;

    private boolean visible = true;
    private boolean enabled = true;
    private boolean clipping;
    private boolean initialized;
    private boolean layoutDirty = true;
    private boolean hovered;
    private boolean mounted;
    private boolean dirty;

    public List<GlassWidget> getChildren() {
        return childrenView;
    }

    public void clearChildren() {
        // Initialized children are destroyed before they are detached, so their onDestroy hooks
        // still run.
        for (GlassWidget child : children) {
            if (child.initialized) {
                child.destroy();
            }
            // Once the link is cleared, a later markLayoutDirty on the old child stops at that
            // child and no longer reaches this widget.
            child.parent = null;
        }
        this.children.clear();
        markLayoutDirty();
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean needsLayout() {
        if (layoutDirty) {
            return true;
        }

        for (GlassWidget child : children) {
            if (child.needsLayout()) {
                return true;
            }
        }
        return false;
    }

    public void markLayoutDirty() {
        // The early return assumes that every parent of a dirty widget is already dirty, so the
        // climb up the tree can stop here.
        if (layoutDirty) {
            return;
        }
        layoutDirty = true;
        // Propagate upwards so every ancestor is laid out again.
        GlassWidget p = parent;
        if (p != null) {
            p.markLayoutDirty();
        }
    }

    public void setBounds(UiBounds bounds) {
        this.bounds = bounds;
        // This clears only this widget's flag, so needsLayout stays true while any child has not
        // yet been given bounds.
        this.layoutDirty = false;
        if (listener != null) {
            listener.layout(this, bounds);
        }
    }

    protected void onInit() {
    }

    protected void onDestroy() {
    }

    protected void onRender(UiContext ctx) {
    }

    public final void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        onInit();
        // onInit runs before the children start up, while destroy ends the children before calling
        // onDestroy.
        for (GlassWidget child : children) {
            child.initialize();
        }
    }

    public final void destroy() {
        if (!initialized) {
            return;
        }
        for (GlassWidget child : children) {
            child.destroy();
        }
        onDestroy();
        initialized = false;
        mounted = false;
        dirty = false;
    }

    public final void render(UiContext ctx) {
        if (!visible) {
            return;
        }

        // Recomputed every frame that the widget is visible, so a disabled widget is never
        // hovered, even under the mouse.
        hovered = enabled && bounds.contains(ctx.mouseX(), ctx.mouseY());
        if (clipping) {
            // Queued renderer output is flushed before method_44379 takes the bounds' edges, so
            // batched drawing is split where clipping begins.
            ctx.glass().renderer().flush();
            ctx.graphics().method_44379(
                    bounds.x(),
                    bounds.y(),
                    bounds.right(),
                    bounds.bottom());
        }

        onRender(ctx);
        for (GlassWidget child : children) {
            child.render(ctx);
        }

        if (clipping) {
            // Flushed again before method_44380, so this subtree's drawing is issued before
            // clipping ends.
            ctx.glass().renderer().flush();
            ctx.graphics().method_44380();
        }
    }

    /** Frees what the widget tree holds for drawing; the render state was reset. */
    public void release() {
        for (GlassWidget child : children) {
            child.release();
        }
    }

    public void update() {
        // Hidden children are skipped along with their whole subtree. The widget's own update does
        // nothing beyond recursing.
        for (GlassWidget child : children) {
            if (child.visible) {
                child.update();
            }
        }
    }
}
