package com.ralrorio.core.input;

import net.minecraft.class_304;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/** Key and mouse state for the keystrokes HUD. */
public final class EntityHook {

    private EntityHook() {
    }

    /** The name of the key the binding is bound to, as the game shows it. */
    public static String keyLabel(class_304 binding) {
        return binding.method_16007().getString();
    }

    public static boolean isKeyDown(class_310 client, class_304 binding) {
        return binding.method_1434();
    }

    public static boolean isMouseDown(class_310 client, int button) {
        return GLFW.glfwGetMouseButton(client.method_22683().method_4490(), button) == GLFW.GLFW_PRESS;
    }
}
