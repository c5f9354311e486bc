/*
 * Draws antialiased shapes into Java2D ARGB images at an enlarged scale, uploads each image as a
 * texture and returns its class_2960 id. The shapes are rounded rects, rounded rect rings,
 * gradient fills, blurred shadows, a cape silhouette and a night-sky scene. Each public builder
 * first builds a string key from its arguments and returns the cached id on a hit, so drawing only
 * happens on a miss. State shared by all builders is an access-ordered cache map, a running byte
 * total, an id counter, a pinned set and a release queue. upload adds entries and calls evict,
 * which only queues old ids, so flushReleased must run later to destroy those textures.
 */
package com.ralrorio.clickgui.render;

import com.ralrorio.util.StringDecoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Shared renderer for shaped textures. Rounded rects, rounded gradients,
 * outlines, soft shadows, the cape and the background are produced once with
 * Java2D antialiasing, cached as uploaded textures, and evicted in
 * least-recently-used order once the cache grows too large.
 */
public final class ShapeCache {
    /**
     * Bits for cornerMask. A set bit keeps that corner rounded, and a clear bit makes
     * roundedRectArea square it off; CORNERS_ALL (15) has all four bits set.
     */
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 2;
    public static final int CORNER_BOTTOM_RIGHT = 4;
    public static final int CORNER_BOTTOM_LEFT = 8;
    public static final int CORNERS_ALL = 15;
    public static final int CORNERS_LEFT = CORNER_TOP_LEFT | CORNER_BOTTOM_LEFT;
    public static final int CORNERS_RIGHT = CORNER_TOP_RIGHT | CORNER_BOTTOM_RIGHT;

    /**
     * Supersampling factors: the image is drawn at this multiple of the requested size. For
     * example, a 40x20 outline becomes a 120x60 image.
     */
    public static final int OUTLINE_SCALE = 3;
    public static final int SUPERSAMPLE_SCALE = 3;
    public static final int SHADOW_SCALE = 2;
    public static final int CAPE_SCALE = 2;

    /**
     * evict keeps removing entries while the count is above 96 or the estimated total is above 96
     * MiB.
     */
    private static final int MAX_ENTRIES = 96;
    private static final long MAX_CACHED_BYTES = 96L * 1024L * 1024L;

    /**
     * The true third argument selects access order, so every get and put moves the key to the end.
     * Iteration therefore starts at the least recently used entry, which evict relies on.
     */
    private static final LinkedHashMap<String, CacheEntry> cache = new LinkedHashMap<>(128, 0.75F, true);
    /**
     * Ids already removed from the cache whose textures are not yet destroyed; only flushReleased
     * drains this queue.
     */
    private static final Deque<class_2960> pendingRelease = new ArrayDeque<>();
    /**
     * Sum of CacheEntry.bytes over entries currently in the cache; upload adds to it and evict
     * subtracts from it.
     */
    private static long cachedBytes;
    /**
     * Increments on every upload, so a key rebuilt after eviction still gets a new texture path.
     */
    private static long uploadCounter;

    private ShapeCache() {
    }

    /**
     * White fill, so the caller can tint the texture; it passes no colors to buildRounded.
     */
    public static class_2960 roundedRect(class_310 client, int width, int height, int radius, int cornerMask) {
        return buildRounded(client, width, height, radius, cornerMask, null, null, SUPERSAMPLE_SCALE,
                StringDecoder.decode(""));
    }

    /**
     * A hollow rounded-rect ring: the band between an outer and an inner
     * rounded rect, drawn as a single shape. Same antialiased generation as
     * {@link #roundedRect}.
     */
    public static class_2960 outline(class_310 client, int width, int height, int radius, int cornerMask) {
        // A null client or a non-positive size returns null without caching anything, so callers
        // must handle null.
        if (client == null || width <= 0 || height <= 0) {
            return null;
        }
        // The radius is clamped to between 0 and half the shorter side before keying, so a 30x10
        // rect with radius 8 uses 5, and any larger radius shares that entry.
        int clampedRadius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        String key = "outline:" + width + "" + height + "" + clampedRadius + "" + cornerMask;
        CacheEntry hit = cache.get(key);
        if (hit != null) {
            return hit.id;
        }
        // The inner rect is inset by scale pixels, one logical pixel, on every side, and its
        // radius shrinks by the same amount so both curves stay concentric. For example, 40x20
        // with radius 4 gives an outer 120x60 with radius 12 minus an inner 114x54 at (3,3) with
        // radius 9.
        int scale = OUTLINE_SCALE;
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        int scaledRadius = clampedRadius * scale;
        Area ring = roundedRectArea(0, 0, scaledWidth, scaledHeight, scaledRadius, cornerMask);
        // When the size is 1 the inner width is negative, roundedRectArea returns an empty area,
        // and the whole rect is filled.
        ring.subtract(roundedRectArea(scale, scale, scaledWidth - scale * 2, scaledHeight - scale * 2,
                Math.max(0, scaledRadius - scale), cornerMask));

        BufferedImage image = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(new Color(0xFFFFFFFF, true));
        g2.fill(ring);
        g2.dispose();
        return upload(client, key, image);
    }

    /**
     * Fills with a vertical gradient from topColor at the top edge to bottomColor at the bottom
     * edge. Both are ARGB ints whose alpha is kept.
     */
    public static class_2960 roundedGradient(class_310 client, int width, int height, int radius,
                                             int topColor, int bottomColor, int cornerMask) {
        return buildRounded(client, width, height, radius, cornerMask, topColor, bottomColor, SUPERSAMPLE_SCALE,
                StringDecoder.decode(""));
    }

    public static class_2960 shadow(class_310 client, int width, int height, int radius, int softness,
                                    int cornerMask) {
        if (client == null || width <= 0 || height <= 0) {
            return null;
        }

        // Softness below 1 becomes 1, so the blur radius is never zero.
        int blur = Math.max(1, softness);
        int clampedRadius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        String key = "shadow:" + width + "" + height + "" + clampedRadius + "" + blur + "" + cornerMask;
        CacheEntry hit = cache.get(key);
        if (hit != null) {
            return hit.id;
        }

        // The canvas is padded by blur logical pixels on every side so the blur has room to
        // spread. For example, 50x30 with softness 4 gives padding 8, a 116x76 image and a 100x60
        // body at (8,8).
        int scale = SHADOW_SCALE;
        int padding = blur * scale;
        int scaledWidth = (width + blur * 2) * scale;
        int scaledHeight = (height + blur * 2) * scale;
        int scaledBodyWidth = width * scale;
        int scaledBodyHeight = height * scale;
        int scaledRadius = clampedRadius * scale;

        BufferedImage image = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(new Color(0xFFFFFFFF, true));
        g2.fill(roundedRectArea(padding, padding, scaledBodyWidth, scaledBodyHeight, scaledRadius, cornerMask));
        g2.dispose();

        // Only the alpha channel is kept, since the fill is white and the RGB carries nothing.
        int[] alpha = new int[scaledWidth * scaledHeight];
        for (int y = 0; y < scaledHeight; y++) {
            for (int x = 0; x < scaledWidth; x++) {
                alpha[y * scaledWidth + x] = image.getRGB(x, y) >>> 24;
            }
        }
        // Two box-blur passes with radius equal to the padding. Two box filters in a row act as
        // one triangular kernel, which gives a smoother falloff than a single pass.
        alpha = blur(alpha, scaledWidth, scaledHeight, padding);
        alpha = blur(alpha, scaledWidth, scaledHeight, padding);

        // The blurred alpha is rebuilt over white RGB, so the caller tints the shadow the same way
        // as the other white shapes.
        BufferedImage shadow = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < scaledHeight; y++) {
            for (int x = 0; x < scaledWidth; x++) {
                shadow.setRGB(x, y, (alpha[y * scaledWidth + x] << 24) | 0x00FFFFFF);
            }
        }
        return upload(client, key, shadow);
    }

    public static class_2960 cape(class_310 client, int width, int height, int topColor, int bottomColor) {
        if (client == null || width <= 0 || height <= 0) {
            return null;
        }

        // Both colors are part of the key, so each color pair gets its own texture.
        String key = "cape:" + width + "" + height + "" + topColor + "" + bottomColor;
        CacheEntry hit = cache.get(key);
        if (hit != null) {
            return hit.id;
        }

        // Drawn at 3x the requested size.
        int scale = 3;
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        BufferedImage image = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Path2D capeShape = capeShape(scaledWidth, scaledHeight);

        g2.setPaint(new GradientPaint(0, 0, new Color(topColor, true), 0, scaledHeight, new Color(bottomColor, true)));
        g2.fill(capeShape);

        // Clipping to the silhouette keeps the highlight, shading, stripes and top band inside the
        // cape. The saved clip is restored before the outline so the stroke is not cut to its
        // inner half.
        Shape clipBeforeDetail = g2.getClip();
        g2.clip(capeShape);
        // Left-side sheen: translucent white at x = 0 fading to transparent at half the width.
        g2.setPaint(new GradientPaint(0, 0, new Color(0x24FFFFFF, true), scaledWidth * 0.5F, 0,
                new Color(0x00FFFFFF, true)));
        g2.fillRect(0, 0, scaledWidth, scaledHeight);
        // Darkens the lower 48%, from transparent at 52% height to translucent black at the
        // bottom.
        g2.setPaint(new GradientPaint(0, scaledHeight * 0.52F, new Color(0x00000000, true), 0, scaledHeight,
                new Color(0x4A000000, true)));
        g2.fillRect(0, (int) (scaledHeight * 0.52F), scaledWidth, scaledHeight);
        // A dark stripe at 47% of the width and a light stripe at 37%, with widths width/28 and
        // width/48 and at least 1 pixel; a 90-pixel-wide image gives widths 3 and 1.
        g2.setColor(new Color(0x24000000, true));
        g2.fillRect((int) (scaledWidth * 0.47F), 0, Math.max(1, scaledWidth / 28), scaledHeight);
        g2.setColor(new Color(0x16FFFFFF, true));
        g2.fillRect((int) (scaledWidth * 0.37F), 0, Math.max(1, scaledWidth / 48), scaledHeight);
        // Dark band along the top edge, height/26 pixels tall.
        g2.setColor(new Color(0x2E000000, true));
        g2.fillRect(0, 0, scaledWidth, Math.max(1, scaledHeight / 26));
        g2.setClip(clipBeforeDetail);

        // Stroke width is max(1, 3 × 0.9) = 2.7 pixels, drawn in translucent white along the
        // silhouette.
        g2.setStroke(new BasicStroke(Math.max(1.0F, scale * 0.9F)));
        g2.setColor(new Color(0x3DFFFFFF, true));
        g2.draw(capeShape);
        g2.dispose();
        return upload(client, key, image);
    }

    public static class_2960 background(class_310 client, int width, int height) {
        if (client == null || width <= 0 || height <= 0) {
            return null;
        }

        // The key holds only the size, because the scene depends on nothing else.
        String key = "" + width + "" + height;
        CacheEntry hit = cache.get(key);
        if (hit != null) {
            return hit.id;
        }

        int scale = 2;
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        BufferedImage image = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Clips to a rounded rect with an 11-logical-pixel corner radius. RoundRectangle2D takes
        // arc diameters, hence the doubling to 44 at scale 2.
        float scaledArc = 11.0F * scale;
        g2.setClip(new Area(new RoundRectangle2D.Float(0, 0, scaledWidth, scaledHeight, scaledArc * 2, scaledArc * 2)));
        // The gradient reaches its darkest color at 80% of the height; below that the end color
        // repeats.
        g2.setPaint(new GradientPaint(0, 0, new Color(0xFF1D1933, true), 0, scaledHeight * 0.8F,
                new Color(0xFF0A0911, true)));
        g2.fillRect(0, 0, scaledWidth, scaledHeight);

        // A fixed seed makes the stars identical on every rebuild, which matches the size-only
        // key. A different size changes the nextInt bounds and so moves the stars.
        Random random = new Random(0xC5E5CE7L);
        // 90 stars in the top 62% of the image with alpha 26 to 113. About 14% are 2 pixels across
        // and the rest 1 pixel at scale 2.
        for (int i = 0; i < 90; i++) {
            int starX = random.nextInt(scaledWidth);
            int starY = random.nextInt(Math.max(1, (int) (scaledHeight * 0.62F)));
            int alpha = 26 + random.nextInt(88);
            int size = random.nextFloat() < 0.14F ? Math.max(2, scale) : Math.max(1, scale / 2);
            g2.setColor(new Color((alpha << 24) | 0xE9E7FF, true));
            g2.fillOval(starX, starY, size, size);
        }

        // Moon centred at 78% of the width and 23% of the height, with radius 8.5% of the height.
        // The glow is a radial gradient of 4.6 radii, filled over the circle that bounds it.
        float moonX = scaledWidth * 0.78F;
        float moonY = scaledHeight * 0.23F;
        float moonRadius = scaledHeight * 0.085F;
        g2.setPaint(new RadialGradientPaint(moonX, moonY, moonRadius * 4.6F,
                new float[]{0.0F, 0.32F, 1.0F},
                new Color[]{new Color(0x30FFFFFF, true), new Color(0x10FFFFFF, true),
                        new Color(0x00FFFFFF, true)}));
        g2.fill(new Ellipse2D.Float(moonX - moonRadius * 4.6F, moonY - moonRadius * 4.6F,
                moonRadius * 9.2F, moonRadius * 9.2F));
        // Crescent: a disk minus an equal disk whose centre sits 0.55 radii right and 0.25 radii
        // up.
        Area moon = new Area(new Ellipse2D.Float(moonX - moonRadius, moonY - moonRadius,
                moonRadius * 2.0F, moonRadius * 2.0F));
        moon.subtract(new Area(new Ellipse2D.Float(moonX - moonRadius * 0.45F, moonY - moonRadius * 1.25F,
                moonRadius * 2.0F, moonRadius * 2.0F)));
        g2.setColor(new Color(0xFFEDEAFB, true));
        g2.fill(moon);

        // Purple haze between 54% and 74% of the height that strengthens downward toward the
        // hills.
        g2.setPaint(new GradientPaint(0, scaledHeight * 0.54F, new Color(0x007D6CF2, true), 0,
                scaledHeight * 0.74F, new Color(0x227D6CF2, true)));
        g2.fillRect(0, (int) (scaledHeight * 0.54F), scaledWidth, (int) (scaledHeight * 0.20F));

        // Back ridge: rises from the bottom-left to about 70% height, follows three cubic curves
        // across, then closes along the bottom.
        Path2D.Float hillBack = new Path2D.Float();
        hillBack.moveTo(0, scaledHeight);
        hillBack.lineTo(0, scaledHeight * 0.70F);
        hillBack.curveTo(scaledWidth * 0.18F, scaledHeight * 0.64F, scaledWidth * 0.30F, scaledHeight * 0.76F,
                scaledWidth * 0.44F, scaledHeight * 0.72F);
        hillBack.curveTo(scaledWidth * 0.58F, scaledHeight * 0.68F, scaledWidth * 0.66F, scaledHeight * 0.78F,
                scaledWidth * 0.78F, scaledHeight * 0.71F);
        hillBack.curveTo(scaledWidth * 0.88F, scaledHeight * 0.65F, scaledWidth * 0.95F, scaledHeight * 0.73F,
                scaledWidth, scaledHeight * 0.70F);
        hillBack.lineTo(scaledWidth, scaledHeight);
        hillBack.closePath();
        g2.setColor(new Color(0xFF0C0B14, true));
        g2.fill(hillBack);

        // Front ridge: lower and darker, and drawn after the back ridge so it covers it.
        Path2D.Float hillFront = new Path2D.Float();
        hillFront.moveTo(0, scaledHeight);
        hillFront.lineTo(0, scaledHeight * 0.79F);
        hillFront.curveTo(scaledWidth * 0.16F, scaledHeight * 0.74F, scaledWidth * 0.32F, scaledHeight * 0.84F,
                scaledWidth * 0.50F, scaledHeight * 0.78F);
        hillFront.curveTo(scaledWidth * 0.68F, scaledHeight * 0.72F, scaledWidth * 0.82F, scaledHeight * 0.83F,
                scaledWidth, scaledHeight * 0.76F);
        hillFront.lineTo(scaledWidth, scaledHeight);
        hillFront.closePath();
        g2.setColor(new Color(0xFF07070C, true));
        g2.fill(hillFront);

        // The bottom 14% fades toward translucent black.
        g2.setPaint(new GradientPaint(0, scaledHeight * 0.86F, new Color(0x00000000, true), 0, scaledHeight,
                new Color(0x66000000, true)));
        g2.fillRect(0, (int) (scaledHeight * 0.86F), scaledWidth, scaledHeight);
        g2.dispose();
        return upload(client, key, image);
    }

    /**
     * The outline is a neck 0.54 of the width wide at the top that curves out to full width at 82%
     * height, with quadratic bottom corners 0.11 of the width deep. At width 90 the top spans 20.7
     * to 69.3 and the corners are 9.9.
     */
    private static Path2D capeShape(int width, int height) {
        double cx = width / 2.0D;
        double neck = width * 0.27D;
        double bottom = width * 0.5D;
        double corner = width * 0.11D;

        Path2D.Double path = new Path2D.Double();
        path.moveTo(cx - neck, 0);
        path.lineTo(cx + neck, 0);
        path.curveTo(cx + neck + width * 0.02D, height * 0.30D, cx + width * 0.49D,
                height * 0.55D, cx + bottom, height * 0.82D);
        path.quadTo(cx + bottom, height, cx + bottom - corner, height);
        path.lineTo(cx - bottom + corner, height);
        path.quadTo(cx - bottom, height, cx - bottom, height * 0.82D);
        path.curveTo(cx - width * 0.49D, height * 0.55D, cx - neck - width * 0.02D,
                height * 0.30D, cx - neck, 0);
        path.closePath();
        return path;
    }

    /** Destroys the textures whose cache entries were evicted. */
    public static void flushReleased(class_310 client) {
        // A null client leaves the queue intact for a later call.
        if (client == null) {
            return;
        }
        class_2960 id;
        // poll removes each id as it is handled, so every id is released at most once per
        // eviction.
        while ((id = pendingRelease.poll()) != null) {
            client.method_1531().method_4615(id);
        }
    }

    /**
     * Shared by roundedRect and roundedGradient. The key joins the prefix, size, clamped radius
     * and mask, and adds the colors only when topColor is non-null. A non-null topColor requires a
     * non-null bottomColor, since both are unboxed for the gradient.
     */
    private static class_2960 buildRounded(class_310 client, int width, int height, int radius,
                                           int cornerMask, Integer topColor, Integer bottomColor, int scale,
                                           String keyPrefix) {
        if (client == null || width <= 0 || height <= 0) {
            return null;
        }
        int clampedRadius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        String key = keyPrefix + ":" + width + "" + height + "" + clampedRadius + "" + cornerMask
                + (topColor == null ? "" : "" + topColor + "" + bottomColor);
        CacheEntry hit = cache.get(key);
        if (hit != null) {
            return hit.id;
        }

        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        int scaledRadius = clampedRadius * scale;
        BufferedImage image = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Area area = roundedRectArea(0, 0, scaledWidth, scaledHeight, scaledRadius, cornerMask);
        if (topColor != null) {
            g2.setPaint(new GradientPaint(0, 0, new Color(topColor, true), 0, scaledHeight, new Color(bottomColor, true)));
        } else {
            g2.setColor(new Color(0xFFFFFFFF, true));
        }
        g2.fill(area);
        g2.dispose();
        return upload(client, key, image);
    }

    /**
     * Starts from a fully rounded rect and unions a radius-sized square into every corner whose
     * mask bit is clear, which makes that corner square. A non-positive size yields an empty area.
     */
    private static Area roundedRectArea(float x, float y, float width, float height, float radius, int cornerMask) {
        if (width <= 0 || height <= 0) {
            return new Area();
        }
        // The radius is clamped again because the outline's inner rect arrives with reduced sizes.
        float clampedRadius = Math.max(0.0F, Math.min(radius, Math.min(width, height) / 2.0F));
        Area area = new Area(new RoundRectangle2D.Float(x, y, width, height, clampedRadius * 2.0F, clampedRadius * 2.0F));
        if ((cornerMask & CORNER_TOP_LEFT) == 0) {
            area.add(new Area(new Rectangle2D.Float(x, y, clampedRadius, clampedRadius)));
        }
        if ((cornerMask & CORNER_TOP_RIGHT) == 0) {
            area.add(new Area(new Rectangle2D.Float(x + width - clampedRadius, y, clampedRadius, clampedRadius)));
        }
        if ((cornerMask & CORNER_BOTTOM_RIGHT) == 0) {
            area.add(new Area(new Rectangle2D.Float(x + width - clampedRadius, y + height - clampedRadius,
                    clampedRadius, clampedRadius)));
        }
        if ((cornerMask & CORNER_BOTTOM_LEFT) == 0) {
            area.add(new Area(new Rectangle2D.Float(x, y + height - clampedRadius, clampedRadius, clampedRadius)));
        }
        return area;
    }

    /**
     * Copies the image into class_1011 one ARGB pixel at a time, registers it under a new id,
     * records the entry, then evicts. Eviction happens after the put, so the new entry is last in
     * access order.
     */
    private static class_2960 upload(class_310 client, String key, BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        class_1011 native_ = new class_1011(class_1011.class_1012.field_4997, width, height, false);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                native_.method_61941(x, y, image.getRGB(x, y));
            }
        }
        // The path has the form clickgui/shape_N, where N comes from uploadCounter.
        class_2960 id = class_2960.method_60655(StringDecoder.decode(""), "clickgui/shape_" + uploadCounter++);
        client.method_1531().method_4616(id, new ShapeTexture(id::toString, native_));
        // Bytes are estimated as 4 per scaled pixel, so a 120x60 image counts as 28,800.
        CacheEntry entry = new CacheEntry(id, width, height);
        cache.put(key, entry);
        cachedBytes += entry.bytes;
        evict();
        return id;
    }

    /** Two-pass box blur (horizontal, then vertical) with edges clamped. */
    static int[] blur(int[] alpha, int width, int height, int radius) {
        // Returns the same array rather than a copy.
        if (radius <= 0) {
            return alpha;
        }
        int[] horizontal = new int[alpha.length];
        int kernel = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int sum = 0;
            for (int x = -radius; x <= radius; x++) {
                sum += alpha[row + clamp(x, 0, width - 1)];
            }
            for (int x = 0; x < width; x++) {
                horizontal[row + x] = sum / kernel;
                sum += alpha[row + clamp(x + radius + 1, 0, width - 1)]
                        - alpha[row + clamp(x - radius, 0, width - 1)];
            }
        }
        // The vertical pass reads the horizontal result, so the output is a separable blur over a
        // square window.
        int[] vertical = new int[alpha.length];
        for (int x = 0; x < width; x++) {
            int sum = 0;
            for (int y = -radius; y <= radius; y++) {
                sum += horizontal[clamp(y, 0, height - 1) * width + x];
            }
            for (int y = 0; y < height; y++) {
                vertical[y * width + x] = sum / kernel;
                sum += horizontal[clamp(y + radius + 1, 0, height - 1) * width + x]
                        - horizontal[clamp(y - radius, 0, height - 1) * width + x];
            }
        }
        return vertical;
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** Texture sampled with clamped edges and linear filtering. */
    private static final class ShapeTexture extends class_1043 {
        ShapeTexture(Supplier<String> label, class_1011 image) {
            super(label, image);
            // Assigns field_63613 a sampler with clamp-to-edge addressing and linear filtering on
            // both axes. Clamping stops edge texels from blending with the opposite edge.
            field_63613 = RenderSystem.getSamplerCache()
                    .method_75293(AddressMode.CLAMP_TO_EDGE, AddressMode.CLAMP_TO_EDGE,
                            FilterMode.LINEAR, FilterMode.LINEAR, false);
        }
    }

    /**
     * Holds the texture id and its byte estimate, which evict subtracts when it drops the entry.
     */
    private static final class CacheEntry {
        final class_2960 id;
        final long bytes;

        CacheEntry(class_2960 id, int width, int height) {
            this.id = id;
            this.bytes = (long) width * height * 4L;
        }
    }

    /**
     * Ids pinned by markInUse. evict skips them, but they still count toward the entry and byte
     * limits.
     */
    private static final Set<class_2960> inUse = new HashSet<>();

    /** Pins a texture so eviction skips it. */
    static void markInUse(class_2960 id) {
        inUse.add(id);
    }

    /**
     * Walks from the least recently used entry, queuing each unpinned one and subtracting its
     * bytes. Pinned entries are stepped over, and the walk ends when both limits are met or the
     * entries run out. If too much is pinned, the cache can stay over its limits. For example, 97
     * unpinned entries lose only the oldest one.
     */
    private static void evict() {
        var it = cache.entrySet().iterator();
        while (it.hasNext() && (cache.size() > MAX_ENTRIES || cachedBytes > MAX_CACHED_BYTES)) {
            var entry = it.next();
            if (inUse.contains(entry.getValue().id)) {
                continue;
            }
            cachedBytes -= entry.getValue().bytes;
            pendingRelease.add(entry.getValue().id);
            it.remove();
        }
    }
}
