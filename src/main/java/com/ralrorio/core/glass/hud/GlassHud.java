package com.ralrorio.core.glass.hud;

import com.ralrorio.core.glass.ui.UiBounds;

import java.util.List;

import net.minecraft.class_11909;

/**
 * Moves and scales the glass HUD elements with the mouse, as a screen's element: a left press
 * selects the topmost unlocked element under the cursor, dragging moves it (snapped to the
 * grid step), the wheel scales the element under the cursor. Coordinates are those of the
 * screen given to method_25423.
 */
public final class GlassHud {
    private static final float SCALE_STEP = 0.1F;
    private final HudManager elements;
    private final HudConfig config;
    private final int grid;
    private int width;
    private int height;
    private GlassHudElement selected;
    private boolean dragging;
    private double grabX;
    private double grabY;
    private int fromX;
    private int fromY;

    public GlassHud(HudManager elements, HudConfig config) {
        this(elements, config, 1);
    }

    private GlassHud(HudManager elements, HudConfig config, int grid) {
        this.elements = elements;
        this.config = config;
        this.grid = Math.max(1, grid);
    }

    /** An editor over the same elements that snaps moves to {@code grid} pixels. */
    public GlassHud createHud(int grid) {
        return new GlassHud(this.elements, this.config, grid);
    }

    public GlassHudElement selected() {
        return this.selected;
    }

    public void method_25423(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private UiBounds bounds(GlassHudElement element) {
        return element.getPlacement().computeBounds(this.width, this.height, element.getWidth(), element.getHeight());
    }

    private GlassHudElement at(double x, double y) {
        List<GlassHudElement> all = this.elements.elements();
        // drawn in list order, so the last one under the cursor is on top
        for (int i = all.size() - 1; i >= 0; i--) {
            GlassHudElement element = all.get(i);
            if (element.isVisible() && !element.isLocked() && bounds(element).contains((int) Math.floor(x), (int) Math.floor(y))) {
                return element;
            }
        }
        return null;
    }

    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (click.method_74245() != 0) {
            return false;
        }
        this.selected = at(click.comp_4798(), click.comp_4799());
        if (this.selected == null) {
            return false;
        }
        this.dragging = true;
        this.grabX = click.comp_4798();
        this.grabY = click.comp_4799();
        this.fromX = this.selected.getPlacement().getOffsetX();
        this.fromY = this.selected.getPlacement().getOffsetY();
        return true;
    }

    public boolean method_25403(class_11909 click, double dx, double dy) {
        if (!this.dragging || this.selected == null) {
            return false;
        }
        int x = this.fromX + snap(click.comp_4798() - this.grabX);
        int y = this.fromY + snap(click.comp_4799() - this.grabY);
        this.selected.getPlacement().setOffset(x, y);
        return true;
    }

    public boolean method_25406(class_11909 click) {
        if (!this.dragging) {
            return false;
        }
        this.dragging = false;
        if (this.selected != null) {
            this.config.store(this.selected);
        }
        return true;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        GlassHudElement element = at(mouseX, mouseY);
        if (element == null || vertical == 0.0) {
            return false;
        }
        HudPlacement placement = element.getPlacement();
        placement.setScale(placement.getScale() + (float) Math.signum(vertical) * SCALE_STEP);
        this.config.store(element);
        return true;
    }

    private int snap(double delta) {
        return (int) Math.round(delta / this.grid) * this.grid;
    }
}
