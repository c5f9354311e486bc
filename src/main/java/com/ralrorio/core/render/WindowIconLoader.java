package com.ralrorio.core.render;

import com.ralrorio.ui.CrescentUi;
import com.ralrorio.crypto.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_6417;

import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWImage;
import org.lwjgl.stb.STBImage;
import org.lwjgl.system.MemoryStack;

/**
 * Sets the game window's icon from a bundled image: through GLFW, or on one
 * platform through {@code class_6417}. Every call ends by applying the
 * client's window title.
 */
public final class WindowIconLoader {

    private WindowIconLoader() {
    }

    private static boolean iconLoaded;
    private static final String[] resourcePaths;

    static {
        // The unpacked segments are not used afterwards.
        unpack(StringDecoder.decode(""), 23, new String[2]);
        resourcePaths = new String[]{StringDecoder.decode(""),
                StringDecoder.decode("")};
    }

    /**
     * Unmasks the length-prefixed segments of a packed literal into {@code out};
     * the first segment's length is given, each later one is preceded by a char
     * holding its length.
     */
    private static void unpack(String packed, int firstLength, String[] out) {
        int[] key = {59, 76, 48, 84, 30, 109, 78};
        int index = 0;
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ key[k % 7]);
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * Sets the window icon once, then applies the client's window title.
     * Failures while loading the icon are ignored.
     */
    public static void applyWindowIcon() {
        if (iconLoaded) {
            CrescentUi.windowTitle();
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_22683() == null) {
            CrescentUi.windowTitle();
            return;
        }
        long handle = mc.method_22683().method_4490();
        if (handle == 0L) {
            CrescentUi.windowTitle();
            return;
        }

        // Set before loading, so a failed load is not retried.
        iconLoaded = true;

        if (class_156.method_668() != class_156.class_158.field_1137) {
            try {
                ByteBuffer png = readResource(resourcePaths[1]);
                if (png == null) {
                    CrescentUi.windowTitle();
                    return;
                }

                try (MemoryStack stack = MemoryStack.stackPush()) {
                    IntBuffer w = stack.mallocInt(1);
                    IntBuffer h = stack.mallocInt(1);
                    IntBuffer channels = stack.mallocInt(1);

                    ByteBuffer pixels = STBImage.stbi_load_from_memory(png, w, h, channels, 4);
                    if (pixels == null) {
                        CrescentUi.windowTitle();
                        return;
                    }

                    try {
                        GLFWImage.Buffer images = GLFWImage.malloc(1, stack);
                        images.position(0).width(w.get(0)).height(h.get(0)).pixels(pixels);
                        GLFW.glfwSetWindowIcon(handle, images);
                    } finally {
                        STBImage.stbi_image_free(pixels);
                    }
                }
            } catch (Throwable ignored) {
                // Icon is cosmetic; a failure leaves the default icon.
            }
            CrescentUi.windowTitle();
            return;
        }

        try {
            // This platform takes its icon through class_6417 instead of GLFW.
            class_6417.method_41718(WindowIconLoader::openResource);
        } catch (Throwable ignored) {
            // Icon is cosmetic; a failure leaves the default icon.
        }

        CrescentUi.windowTitle();
    }

    private static ByteBuffer readResource(String path) throws Exception {
        try (InputStream in = WindowIconLoader.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            byte[] bytes = in.readAllBytes();
            ByteBuffer buffer = BufferUtils.createByteBuffer(bytes.length);
            buffer.put(bytes).flip();
            return buffer;
        }
    }

    private static InputStream openResource() throws IOException {
        return WindowIconLoader.class.getResourceAsStream(resourcePaths[0]);
    }
}
