package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.HudElement;

import net.minecraft.class_332;

/**
 * Layout of one vanilla HUD part: its default box (reported by the HUD mixins each frame), the user's
 * offset from it, its scale and its hidden flag (kept here and saved by HudModule). As a HudElement
 * it is moved, scaled and flagged in the HUD editor like any module HUD.
 */
public final class HudElementState implements HudElement {
    final com.ralrorio.core.module.modules.HudElement element;
    private int x, y, width, height;
    private int offsetX, offsetY;
    private float scale = 1.0f;
    private boolean hidden;
    /** keep the moved box inside the screen (set per frame by HudModule.renderState) */
    private boolean clamp;
    private int screenWidth, screenHeight;

    HudElementState(com.ralrorio.core.module.modules.HudElement element) {
        this.element = element;
        this.width = element.defaultWidth;
        this.height = element.defaultHeight;
    }

    /** the default (vanilla) box of the part for this frame */
    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    void setClamp(boolean clamp, int screenWidth, int screenHeight) {
        this.clamp = clamp;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public float getScale() {
        return getHudScale();
    }

    public boolean isHidden() {
        return isHudEnabled();
    }

    /** nothing to transform: not moved and scale 1 */
    public boolean isSkipped() {
        return offsetX == 0 && offsetY == 0 && getScale() == 1f;
    }

    /** applies the move and scale to the current matrix, so the default box lands on the moved one */
    public void applyTransform(class_332 context) {
        float s = getScale();
        context.method_51448().translate(drawX(), drawY());
        context.method_51448().scale(s, s);
        context.method_51448().translate(-x, -y);
    }

    private int drawX() {
        int dx = x + offsetX;
        return clamp ? Math.max(0, Math.min(dx, screenWidth - Math.round(width * getScale()))) : dx;
    }

    private int drawY() {
        int dy = y + offsetY;
        return clamp ? Math.max(0, Math.min(dy, screenHeight - Math.round(height * getScale()))) : dy;
    }

    /** maps a screen x (e.g. a click) into the part's untransformed coordinates */
    public int adjustX(int screenX) {
        return Math.round((screenX - drawX()) / getScale() + x);
    }

    public int adjustY(int screenY) {
        return Math.round((screenY - drawY()) / getScale() + y);
    }

    int getOffsetX() {
        return offsetX;
    }

    int getOffsetY() {
        return offsetY;
    }

    void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public float getHudScale() {
        return scale;
    }

    @Override
    public void setHudScale(float scale) {
        this.scale = Math.max(0.25f, Math.min(6.0f, scale));
    }

    @Override
    public boolean isHudEnabled() {
        return hidden;
    }

    @Override
    public void setHudEnabled(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public int getHudX() {
        return x + offsetX;
    }

    @Override
    public int getHudY() {
        return y + offsetY;
    }

    @Override
    public void setHudPos(int hudX, int hudY) {
        offsetX = hudX - x;
        offsetY = hudY - y;
    }

    /** the moved box, unscaled; the scale applies around its top-left corner (getHudX, getHudY) */
    @Override
    public int[] getLastBounds() {
        return new int[] {getHudX(), getHudY(), width, height};
    }

    @Override
    public void resetHudPos() {
        offsetX = 0;
        offsetY = 0;
        setHudScale(1.0f);
        setHudEnabled(false);
    }

    @Override
    public String hudKey() {
        return "HudModule." + element.name();
    }
}
