/*
 * Draws a GUI laid out for a fixed 960 by 540 space onto any screen size. The layout is scaled
 * evenly by the smaller of the two axis ratios and centred, with the leftover space split into
 * equal offsets on each side. Each instance holds a context, the screen geometry and a mouse
 * position already converted into layout coordinates. Callers wrap layout drawing in pushScale and
 * popScale. The drawing methods round float geometry to whole units and scale colors by a static
 * global alpha shared by every instance. The rounded-shape methods try RoundRectRenderer first and
 * fall back to ShapeCache textures when it returns false.
 */
package com.ralrorio.clickgui.render;

import com.ralrorio.crypto.StringDecoder;

import java.util.UUID;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

import org.joml.Matrix3x2fStack;

public final class ScaledRenderer {
    public static final float REFERENCE_WIDTH = 960.0f;
    public static final float REFERENCE_HEIGHT = 540.0f;

    /**
     * The matrix stack taken from this context in the constructor is the one that pushScale,
     * drawText and the other transform-based methods push and pop.
     */
    private final class_332 context;
    private final class_327 textRenderer;
    private final class_310 client;
    private final Matrix3x2fStack matrices;
    private final float guiScale;
    private final float offsetX;
    private final float offsetY;
    private final float mouseX;
    private final float mouseY;
    /**
     * Used only for text: the layout scale multiplied by a factor read from the client, handed to
     * TextRenderer for drawing and measuring.
     */
    private final float pixelScale;

    /**
     * Static, so a value set here affects every instance and every later draw until it is changed
     * again.
     */
    private static float globalAlpha = 1.0f;

    public static void setGlobalAlpha(float a) {
        // Clamps to 0..1, so setGlobalAlpha(1.5f) stores 1 and setGlobalAlpha(-0.2f) stores 0.
        globalAlpha = a < 0f ? 0f : (a > 1f ? 1f : a);
    }

    public static float getGlobalAlpha() {
        return globalAlpha;
    }

    // Scales the color's alpha channel by the global alpha.
    public static int applyAlpha(int color) {
        // At or near full alpha the color is returned untouched. Otherwise the top byte is
        // rescaled: with global alpha 0.5, 0xFF112233 gives round(127.5) = 128 and becomes
        // 0x80112233, with the RGB bits kept.
        if (globalAlpha >= 0.999f) return color;
        int a = (color >>> 24);
        int newA = Math.round(a * globalAlpha);
        return (newA << 24) | (color & 0x00FFFFFF);
    }

    public ScaledRenderer(class_332 context, class_327 textRenderer,
                          class_310 client, int screenWidth, int screenHeight,
                          double rawMouseX, double rawMouseY) {
        this.context = context;
        this.textRenderer = textRenderer;
        this.client = client;
        this.matrices = context.method_51448();

        this.guiScale = computeScale(screenWidth, screenHeight);
        this.offsetX = computeOffsetX(screenWidth, screenHeight);
        this.offsetY = computeOffsetY(screenWidth, screenHeight);
        // Converts the raw mouse into layout space by removing the centring offset and dividing by
        // the scale, the same math as toLocalX and toLocalY.
        this.mouseX = (float) ((rawMouseX - this.offsetX) / this.guiScale);
        this.mouseY = (float) ((rawMouseY - this.offsetY) / this.guiScale);
        this.pixelScale = this.guiScale * (float) client.method_22683().method_4495();
    }

    public static float computeScale(int screenWidth, int screenHeight) {
        // The smaller ratio keeps the whole layout visible. For 1920x1200 the ratios are 2.0 and
        // about 2.22, so the scale is 2.0.
        return Math.min((float) screenWidth / REFERENCE_WIDTH, (float) screenHeight / REFERENCE_HEIGHT);
    }

    public static float computeOffsetX(int screenWidth, int screenHeight) {
        float scaledWidth = REFERENCE_WIDTH * computeScale(screenWidth, screenHeight);
        // Centres the scaled layout horizontally. At 1920x1200 the layout is 1920 wide, so the
        // offset is 0.
        return (screenWidth - scaledWidth) / 2f;
    }

    public static float computeOffsetY(int screenWidth, int screenHeight) {
        float scaledHeight = REFERENCE_HEIGHT * computeScale(screenWidth, screenHeight);
        // At 1920x1200 the scaled height is 1080, so (1200 - 1080) / 2 = 60 pixels of margin sit
        // above and below.
        return (screenHeight - scaledHeight) / 2f;
    }

    public static float toLocalX(double screenX, int screenWidth, int screenHeight) {
        // Static form of the constructor's mouse conversion, for callers without an instance. At
        // 1920x1200 this gives 0 for screen x 0.
        return (float) ((screenX - computeOffsetX(screenWidth, screenHeight)) / computeScale(screenWidth, screenHeight));
    }

    public static float toLocalY(double screenY, int screenWidth, int screenHeight) {
        // At 1920x1200, screen y 60 maps to layout y 0 and screen y 1140 maps to 540.
        return (float) ((screenY - computeOffsetY(screenWidth, screenHeight)) / computeScale(screenWidth, screenHeight));
    }

    /**
     * Must be matched by popScale. Translation comes before scaling, so layout coordinates are
     * scaled first and then shifted by the offset.
     */
    public void pushScale() {
        this.matrices.pushMatrix();
        this.matrices.translate(this.offsetX, this.offsetY);
        this.matrices.scale(this.guiScale, this.guiScale);
    }

    public void popScale() {
        this.matrices.popMatrix();
        // The atlas upload runs after the matrix is popped, once for each scaled pass.
        RoundRectRenderer.uploadAtlas();
    }

    private void drawTexture(class_2960 texture, int x, int y, int width, int height, int uvScale, int color) {
        if (texture == null) return;
        // Draws the whole texture, whose size is taken as uvScale times the drawn size in each
        // dimension, into a width by height area.
        this.context.method_25293(class_10799.field_56883, texture, x, y, 0f, 0f,
            width, height, width * uvScale, height * uvScale, width * uvScale, height * uvScale, color);
    }

    public float getMouseX() {
        return this.mouseX;
    }

    public float getMouseY() {
        return this.mouseY;
    }

    public float getGuiScale() {
        return this.guiScale;
    }

    public boolean isMouseOver(float x, float y, float width, float height) {
        // Edges are inclusive, so a point exactly on the right or bottom border still counts as
        // over.
        return this.mouseX >= x && this.mouseX <= x + width && this.mouseY >= y && this.mouseY <= y + height;
    }

    public void fillRect(float x, float y, float width, float height, int color) {
        if (!(width > 0f && height > 0f)) return;
        if ((color >>> 24) == 0) return;
        // Each edge is rounded on its own rather than rounding the width, so touching rectangles
        // share an edge without gaps. For example, x 0.4 and width 1.2 give px 0 and pw round(1.6)
        // - 0 = 2.
        int px = Math.round(x);
        int py = Math.round(y);
        int pw = Math.round(x + width) - px;
        int ph = Math.round(y + height) - py;
        int c = applyAlpha(color);
        RoundRectRenderer.fillRect(this.context, this.client, px, py, pw, ph, c);
    }

    public void fillRoundRect(float x, float y, float width, float height, float radius, int color) {
        fillRoundRect(x, y, width, height, radius, color, 15);
    }

    public void fillRoundRect(float x, float y, float width, float height, float radius, int color, int cornerMask) {
        // Zero-alpha colors are skipped before any work. This check uses the color before global
        // alpha is applied.
        if (width <= 0f || height <= 0f) return;
        if ((color >>> 24) == 0) return;
        int pw = Math.max(1, Math.round(width));
        int ph = Math.max(1, Math.round(height));
        int r = Math.max(0, Math.round(radius));
        if (r == 0) {
            // A radius that rounds to 0 becomes a plain rectangle. The unscaled color is passed on
            // because fillRect applies global alpha itself.
            fillRect(x, y, width, height, color);
            return;
        }
        int c = applyAlpha(color);
        if (RoundRectRenderer.drawRoundRect(this.context, this.client,
            Math.round(x), Math.round(y), pw, ph, r, cornerMask, c)) return;
        // Reached only when RoundRectRenderer returns false. A null texture is ignored inside
        // drawTexture.
        class_2960 texture = ShapeCache.roundedRect(this.client, pw, ph, r, cornerMask);
        drawTexture(texture, Math.round(x), Math.round(y), pw, ph, 3, c);
    }

    public void outlineRoundRect(float x, float y, float width, float height, float radius, int color) {
        outlineRoundRect(x, y, width, height, radius, color, 15);
    }

    public void outlineRoundRect(float x, float y, float width, float height, float radius, int color, int cornerMask) {
        if (width <= 0f || height <= 0f) return;
        if ((color >>> 24) == 0) return;
        int pw = Math.max(1, Math.round(width));
        int ph = Math.max(1, Math.round(height));
        // Unlike fillRoundRect, a zero radius is not redirected to a plain rectangle; it is passed
        // through as is.
        int r = Math.max(0, Math.round(radius));
        int c = applyAlpha(color);
        if (RoundRectRenderer.drawRoundRectOutline(this.context, this.client,
            Math.round(x), Math.round(y), pw, ph, r, cornerMask, c)) return;
        class_2960 texture = ShapeCache.outline(this.client, pw, ph, r, cornerMask);
        drawTexture(texture, Math.round(x), Math.round(y), pw, ph, 3, c);
    }

    public void drawRoundRectBordered(float x, float y, float width, float height, float radius,
                                      int fillColor, int borderColor) {
        drawRoundRectBordered2(x, y, width, height, radius, fillColor, borderColor, 15);
    }

    public void drawRoundRectBordered(float x, float y, float width, float height, float radius,
                                      int fillColor, int borderColor, int cornerMask) {
        drawRoundRectBordered2(x, y, width, height, radius, fillColor, borderColor, cornerMask);
    }

    public void drawRoundRectBordered2(float x, float y, float width, float height, float radius,
                                       int fillColor, int borderColor) {
        drawRoundRectBordered2(x, y, width, height, radius, fillColor, borderColor, 15);
    }

    public void drawRoundRectBordered2(float x, float y, float width, float height, float radius,
                                       int fillColor, int borderColor, int cornerMask) {
        // The fill is drawn before the border so the outline sits on top. A color with zero alpha
        // skips that layer entirely.
        if ((fillColor >>> 24) != 0) {
            fillRoundRect(x, y, width, height, radius, fillColor, cornerMask);
        }
        if ((borderColor >>> 24) != 0) {
            outlineRoundRect(x, y, width, height, radius, borderColor, cornerMask);
        }
    }

    public void drawShadow(float x, float y, float width, float height, float radius, int spread, int color) {
        if (width <= 0f || height <= 0f) return;
        if ((color >>> 24) == 0) return;
        if (spread <= 0) return;
        int pw = Math.max(1, Math.round(width));
        int ph = Math.max(1, Math.round(height));
        int r = Math.max(0, Math.round(radius));
        int c = applyAlpha(color);
        if (RoundRectRenderer.drawShadow(this.context, this.client,
            Math.round(x), Math.round(y), pw, ph, r, spread, c, false)) return;
        class_2960 texture = ShapeCache.shadow(this.client, pw, ph, r, spread, 15);
        if (texture == null) return;
        // The shadow texture extends spread units past each side. For pw 100 and spread 10 the
        // drawn box is 120 wide, starting 10 left of x, from a texture treated as twice that size.
        int bw = pw + spread * 2;
        int bh = ph + spread * 2;
        this.context.method_25293(class_10799.field_56883, texture,
            Math.round(x) - spread, Math.round(y) - spread, 0.0f, 0.0f,
            bw, bh, bw * 2, bh * 2, bw * 2, bh * 2, c);
    }

    public void drawShadowedPanel(int veilColor, float panelX, float panelY, float panelW, float panelH, float panelRadius,
                                  int panelFill, int panelBorder,
                                  float shadowDx, float shadowDy, float shadowDw, float shadowDh,
                                  float shadowRadius, int shadowSpread, int shadowColor,
                                  float sidebarW, float sidebarRadius, int sidebarFill) {
        int px = Math.round(panelX);
        int py = Math.round(panelY);
        int pw = Math.round(panelW);
        int ph = Math.round(panelH);
        int pr = Math.round(panelRadius);

        int sx = Math.round(panelX + shadowDx);
        int sy = Math.round(panelY + shadowDy);
        int sw = Math.round(panelW + shadowDw);
        int sh2 = Math.round(panelH + shadowDh);
        int sr = Math.round(shadowRadius);

        // The sidebar sits one unit inside the panel's top-left corner and is two units shorter,
        // so it stays inside the panel border.
        int sbx = px + 1;
        int sby = py + 1;
        int sbw = Math.round(sidebarW);
        int sbh = ph - 2;
        int sbr = Math.round(sidebarRadius);

        // The shadow's solid interior can be drawn once with a pre-composited color
        // when it lies inside the panel and straddles the sidebar's right edge.
        int[] interior = RoundRectRenderer.getInnerBounds(sx, sy, sw, sh2, sr, shadowSpread);
        // Fits only when the interior stays clear of the panel's rounded corners, starts inside
        // the sidebar past its corner radius, ends right of the sidebar's right edge, and stays
        // clear of the sidebar's top and bottom radii.
        boolean fits = interior != null
            && interior[0] >= px + pr && interior[0] + interior[2] <= px + pw - pr
            && interior[1] >= py + pr && interior[3] > 0 && interior[1] + interior[3] <= py + ph - pr
            && interior[0] >= sbx + sbr && interior[0] < sbx + sbw
            && interior[0] + interior[2] > sbx + sbw
            && interior[1] >= sby + sbr && interior[1] + interior[3] <= sby + sbh - sbr;

        int veil = applyAlpha(veilColor);

        if (!fits) {
            // The fallback path draws every layer in full, starting with a veil far larger than
            // any layout area.
            if (veil >>> 24 != 0) fillRectCoords(-4000, -4000, 5000, 5000, veil);
            drawShadow(sx, sy, sw, sh2, sr, shadowSpread, shadowColor);
            drawRoundRectBordered2(px, py, pw, ph, pr, panelFill, panelBorder);
            fillRoundRect(sbx, sby, sbw, sbh, sbr, sidebarFill, 9);
            return;
        }

        int ix = interior[0];
        int iy = interior[1];
        int iw = interior[2];
        int ih = interior[3];

        if (veil >>> 24 != 0) {
            // Four bands around the interior rectangle cover the same area as the full veil but
            // leave a hole where the composite fill goes.
            fillRectCoords(-4000, -4000, 5000, iy, veil);
            fillRectCoords(-4000, iy + ih, 5000, 5000, veil);
            fillRectCoords(-4000, iy, ix, iy + ih, veil);
            fillRectCoords(ix + iw, iy, 5000, iy + ih, veil);
        }

        RoundRectRenderer.drawShadow(this.context, this.client, sx, sy, sw, sh2,
            sr, shadowSpread, applyAlpha(shadowColor), true);

        // The interior rectangle is passed along with the panel so the area later covered by the
        // composite fill is given to the renderer.
        RoundRectRenderer.drawRoundRect(this.context, this.client, px, py, pw, ph, pr, 15,
            applyAlpha(panelFill), ix, iy, iw, ih);
        outlineRoundRect(px, py, pw, ph, pr, panelBorder);

        int sideEndX = sbx + sbw;
        RoundRectRenderer.drawRoundRect(this.context, this.client, sbx, sby, sbw, sbh, sbr, 9,
            applyAlpha(sidebarFill), ix, iy, sideEndX - ix, ih);

        // Rebuilds the color the stacked layers would produce inside the interior: veil, then
        // shadow, then panel. The sidebar is added on top only for the part left of its right
        // edge.
        int accShadow = blendColors(veil, applyAlpha(shadowColor));
        int accPanel = blendColors(accShadow, applyAlpha(panelFill));
        int accSide = blendColors(accPanel, applyAlpha(sidebarFill));
        // The interior is split at the sidebar's right edge: the left part gets the composite that
        // includes the sidebar, the right part the composite without it.
        if (accSide >>> 24 != 0) fillRectCoords(ix, iy, sideEndX, iy + ih, accSide);
        if (accPanel >>> 24 != 0) fillRectCoords(sideEndX, iy, ix + iw, iy + ih, accPanel);
    }

    private void fillRectCoords(int x0, int y0, int x1, int y1, int color) {
        // Takes corner coordinates rather than a size, and empty or inverted spans draw nothing.
        if (x1 <= x0 || y1 <= y0) return;
        RoundRectRenderer.fillRect(this.context, this.client, x0, y0, x1 - x0, y1 - y0, color);
    }

    // Source-over composite of "over" onto "under".
    static int blendColors(int under, int over) {
        float overA = (over >>> 24) / 255f;
        float underA = (under >>> 24) / 255f;
        // Standard source-over alpha. With opaque black under 0x80FFFFFF on top, outA is 1 and
        // each channel is 255 * 128/255 = 128, giving 0xFF808080.
        float outA = overA + underA * (1f - overA);
        // Two fully transparent inputs return 0 instead of dividing by zero.
        if (outA <= 0f) return 0;
        int r = Math.round((((over >> 16) & 0xFF) * overA + ((under >> 16) & 0xFF) * underA * (1f - overA)) / outA);
        int g = Math.round((((over >> 8) & 0xFF) * overA + ((under >> 8) & 0xFF) * underA * (1f - overA)) / outA);
        int b = Math.round(((over & 0xFF) * overA + (under & 0xFF) * underA * (1f - overA)) / outA);
        return (Math.round(outA * 255f) << 24) | (Math.min(255, r) << 16) | (Math.min(255, g) << 8) | Math.min(255, b);
    }

    public void fillVerticalGradientRound(float x, float y, float width, float height, float radius,
                                          int topColor, int bottomColor) {
        if (width <= 0f || height <= 0f) return;
        int pw = Math.max(1, Math.round(width));
        int ph = Math.max(1, Math.round(height));
        int r = Math.max(0, Math.round(radius));
        // Global alpha is folded into both end colors, so the texture fallback is tinted plain
        // white and not dimmed a second time.
        int top = applyAlpha(topColor);
        int bottom = applyAlpha(bottomColor);
        if (RoundRectRenderer.drawVerticalGradientRoundRect(this.context, this.client,
            Math.round(x), Math.round(y), pw, ph, r, top, bottom)) return;
        class_2960 texture = ShapeCache.roundedGradient(this.client, pw, ph, r, top, bottom, 15);
        drawTexture(texture, Math.round(x), Math.round(y), pw, ph, 3, 0xFFFFFFFF);
    }

    public void fillVerticalGradient(float x, float y, float width, float height, int topColor, int bottomColor) {
        if (width <= 0f || height <= 0f) return;
        int pw = Math.max(1, Math.round(width));
        int ph = Math.max(1, Math.round(height));
        // Unlike the rounded variant, the raw colors go to the cache and global alpha is applied
        // only through the tint.
        class_2960 texture = ShapeCache.cape(this.client, pw, ph, topColor, bottomColor);
        if (texture == null) return;
        this.context.method_25293(class_10799.field_56883, texture,
            Math.round(x), Math.round(y), 0.0f, 0.0f, pw, ph, pw * 3, ph * 3, pw * 3, ph * 3, applyAlpha(0xFFFFFFFF));
    }

    public void drawRoundedFill(float x, float y, float width, float height) {
        if (width <= 0f || height <= 0f) return;
        int pw = Math.max(1, Math.round(width));
        int ph = Math.max(1, Math.round(height));
        class_2960 texture = ShapeCache.background(this.client, pw, ph);
        if (texture == null) return;
        // This texture is treated as twice the drawn size, while the other cached shapes use
        // three.
        int scale = 2;
        this.context.method_25293(class_10799.field_56883, texture,
            Math.round(x), Math.round(y), 0.0f, 0.0f, pw, ph, pw * scale, ph * scale, pw * scale, ph * scale, applyAlpha(0xFFFFFFFF));
    }

    public void drawShadow(float x, float y, float width, float height, float radius, int color) {
        drawShadow(x, y, width, height, radius, 10, color);
    }

    public void drawHLine(float x, float y, float width, int color) {
        fillRect(x, y, width, 1.0f, color);
    }

    public void drawVLine(float x, float y, float height, int color) {
        fillRect(x, y, 1.0f, height, color);
    }

    public void drawDot(float cx, float cy, float radius, int color) {
        // A square of side 2r with corner radius r. For example, radius 3 at (10, 10) fills a 6 by
        // 6 shape from (7, 7).
        fillRoundRect(cx - radius, cy - radius, radius * 2.0f, radius * 2.0f, radius, color);
    }

    public void fillGradientRect(float x, float y, float width, float height, int startColor, int endColor) {
        if (!(width > 0f && height > 0f)) return;
        int left = Math.round(x);
        int top = Math.round(y);
        int right = Math.round(x + width);
        int bottom = Math.round(y + height);
        // Each edge is rounded on its own, as in fillRect, and both colors are scaled by global
        // alpha.
        this.context.method_25296(left, top, right, bottom,
            applyAlpha(startColor), applyAlpha(endColor));
    }

    public void drawHorizontalGradient(float x, float y, float width, float height, int startColor, int endColor) {
        // About one strip per 4 units of width, clamped to 2..48. Width 100 gives 25 strips.
        int steps = Math.max(2, Math.min(48, Math.round(width / 4f)));
        for (int i = 0; i < steps; i++) {
            float sx = x + width * i / steps;
            // Each strip is one unit wider than its share, so neighbours overlap and no gaps show
            // after rounding.
            float sw = width / steps + 1f;
            // Dividing by steps - 1 makes the first strip exactly startColor and the last exactly
            // endColor.
            int col = Easing.lerpColor(startColor, endColor, (float) i / (steps - 1));
            fillRect(sx, y, sw, height, col);
        }
    }

    public void drawIcon(class_2960 texture, float x, float y, float size, int color) {
        if (texture == null || size <= 0f) return;
        if ((color >>> 24) == 0) return;
        int drawSize = Math.max(1, Math.round(size));
        class_2960 loaded = ModuleIcons.loadIcon(this.client, texture);
        int[] originalSize = ModuleIcons.getIconSize(this.client, texture);
        // Draws the full icon texture at its own reported size, squeezed into a drawSize square.
        this.context.method_25293(class_10799.field_56883, loaded,
            Math.round(x), Math.round(y), 0.0f, 0.0f,
            drawSize, drawSize, originalSize[0], originalSize[1],
            originalSize[0], originalSize[1], applyAlpha(color));
    }

    public void drawText(String text, float x, float y, float fontSize, int color, boolean bold) {
        if (text == null || text.isEmpty()) return;
        if (fontSize <= 0f) return;
        if ((color >>> 24) == 0) return;
        if (TextRenderer.isAvailable(this.client)) {
            TextRenderer.drawText(this.context, this.client, text, x, y, fontSize,
                applyAlpha(color), bold, this.pixelScale);
        } else {
            float vanillaHeight = FontStyles.lineHeightFor(fontSize);
            // The fallback scales the built-in font so one line matches fontSize. If lineHeightFor
            // returned 9, a fontSize of 18 would be drawn at scale 2.
            float fallbackScale = fontSize / vanillaHeight;
            this.matrices.pushMatrix();
            this.matrices.translate(x, y);
            this.matrices.scale(fallbackScale, fallbackScale);
            // The text is drawn at 0,0 because the matrix push above has already moved the origin
            // to x,y.
            this.context.method_51439(this.textRenderer,
                class_2561.method_43470(text).method_10862(FontStyles.styleFor(fontSize, bold)),
                0, 0, applyAlpha(color), false);
            this.matrices.popMatrix();
        }
    }

    public float measureText(String text, float fontSize, boolean bold) {
        if (text == null || text.isEmpty()) return 0f;
        if (TextRenderer.isAvailable(this.client)) {
            return TextRenderer.measureText(this.client, text, fontSize, bold, this.pixelScale);
        }
        float vanillaHeight = FontStyles.lineHeightFor(fontSize);
        float fallbackScale = fontSize / vanillaHeight;
        int pixelWidth = this.textRenderer.method_27525(
            class_2561.method_43470(text).method_10862(FontStyles.styleFor(fontSize, bold)));
        // Uses the same scale as the drawText fallback, so measured widths match what is drawn.
        return pixelWidth * fallbackScale;
    }

    public float unscaled(float size) {
        return size;
    }

    public void drawWrappedText(String text, float x, float y, float areaWidth, float areaHeight,
                                float fontSize, int color, boolean bold) {
        if (text == null || text.isEmpty()) return;
        if ((color >>> 24) == 0) return;
        // There is no fallback here: this path always goes through TextRenderer, whatever
        // isAvailable reports.
        TextRenderer.drawTextCentered(this.context, this.client, text, x, y, areaWidth, areaHeight,
            fontSize, applyAlpha(color), bold, this.pixelScale);
    }

    public String trimText(String text, float fontSize, boolean bold, float maxWidth) {
        if (text == null || text.isEmpty() || maxWidth <= 0f) return "";
        if (measureText(text, fontSize, bold) <= maxWidth) return text;
        // The decoded string is appended as a suffix, and its width is reserved in every candidate
        // width below.
        String ellipsis = StringDecoder.decode("");
        float ellipsisWidth = measureText(ellipsis, fontSize, bold);
        // Binary search for the longest prefix that still fits together with the suffix.
        int lo = 0;
        int hi = text.length();
        while (lo < hi) {
            // Rounding mid upward keeps lo = mid from looping forever. The loop ends with lo as
            // the longest prefix whose width plus the suffix fits, or 0 if none does, leaving only
            // the suffix.
            int mid = (lo + hi + 1) >>> 1;
            float width = measureText(text.substring(0, mid), fontSize, bold) + ellipsisWidth;
            if (width <= maxWidth) lo = mid;
            else hi = mid - 1;
        }
        // Trailing whitespace is removed from the kept prefix before the suffix is added.
        return text.substring(0, lo).stripTrailing() + ellipsis;
    }

    public void enableScissor(float x, float y, float width, float height) {
        // Passes corner coordinates, with each edge rounded on its own. Must be paired with
        // disableScissor.
        this.context.method_44379(Math.round(x), Math.round(y), Math.round(x + width), Math.round(y + height));
    }

    public void disableScissor() {
        this.context.method_44380();
    }

    public void drawPlayerHead(UUID playerUuid, String playerName, float x, float y, float size) {
        class_8685 skinSupplier = com.ralrorio.clickgui.render.SkinCache.getSkin(this.client, playerUuid, playerName);
        this.matrices.pushMatrix();
        this.matrices.translate(x, y);
        // The head is drawn 8 units wide and scaled, so a size of 24 gives scale 3.
        this.matrices.scale(size / 8.0f, size / 8.0f);
        class_7532.method_52722(this.context, skinSupplier, 0, 0, 8);
        this.matrices.popMatrix();
    }

    public class_332 getContext() {
        return this.context;
    }

    public class_310 getClient() {
        return this.client;
    }

    public float toScreenX(float localX) {
        // The inverse of toLocalX: layout x 0 at 1920x1200 maps back to screen x 0.
        return this.offsetX + localX * this.guiScale;
    }

    public float toScreenY(float localY) {
        return this.offsetY + localY * this.guiScale;
    }

    public void drawTextureRegion(class_2960 texture, float x, float y, float width, float height,
                                  int u, int v, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        if (texture == null || width <= 0f || height <= 0f) return;
        if ((color >>> 24) == 0) return;
        this.matrices.pushMatrix();
        this.matrices.translate(x, y);
        // Maps the region regionWidth by regionHeight onto width by height. The division is in
        // float because width and height are floats.
        this.matrices.scale(width / regionWidth, height / regionHeight);
        this.context.method_25293(class_10799.field_56883, texture, 0, 0, u, v,
            regionWidth, regionHeight, regionWidth, regionHeight, textureWidth, textureHeight, applyAlpha(color));
        this.matrices.popMatrix();
    }

    public void fillSquare(float x, float y, float width, float height, int color) {
        if (width <= 0f || height <= 0f) return;
        if ((color >>> 24) == 0) return;
        this.matrices.pushMatrix();
        this.matrices.translate(x, y);
        // Fills a fixed 16 by 16 square and stretches it with the matrix. A width of 8 gives an x
        // scale of 0.5.
        this.matrices.scale(width / 16.0f, height / 16.0f);
        this.context.method_25294(0, 0, 16, 16, applyAlpha(color));
        this.matrices.popMatrix();
    }
}
