// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/**
 * Keeps pixels in a Java int array, not in native memory as Minecraft does, so close() frees
 * nothing.
 */
public class class_1011 implements AutoCloseable {
    private final class_1012 format;
    private final int width;
    private final int height;
    private final int[] pixels;

    public class_1011(class_1012 format, int width, int height, boolean useStb) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public class_1011(int width, int height, boolean useStb) {
        this(class_1012.field_4997, width, height, useStb);
    }

    public static class_1011 method_4309(InputStream stream) throws IOException {
        return method_4310(class_1012.field_4997, stream);
    }

    public static class_1011 method_4310(class_1012 format, InputStream stream) throws IOException {
        BufferedImage read = ImageIO.read(stream);
        if (read == null) {
            throw new IOException("not an image");
        }
        class_1011 image = new class_1011(format, read.getWidth(), read.getHeight(), false);
        read.getRGB(0, 0, image.width, image.height, image.pixels, 0, image.width);
        return image;
    }

    public static class_1011 method_49277(byte[] bytes) throws IOException {
        return method_4309(new ByteArrayInputStream(bytes));
    }

    public class_1012 method_4318() {
        return format;
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    /**
     * Unlike Minecraft, which throws for a point outside the image, this stub has no bounds check;
     * an x past the width reads the next row.
     */
    public int method_61940(int x, int y) {
        return pixels[y * width + x];
    }

    public void method_61941(int x, int y, int color) {
        pixels[y * width + x] = color;
    }

    public int[] method_61942() {
        return pixels;
    }

    public void method_4317(class_1011 other) {
        int w = Math.min(width, other.width);
        for (int y = 0; y < Math.min(height, other.height); y++) {
            System.arraycopy(other.pixels, y * other.width, pixels, y * width, w);
        }
    }

    @Override
    public void close() {
    }

    public enum class_1012 {
        field_4997
    }
}
