package com.ralrorio.vexport.clips;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.IntSetting;
import com.ralrorio.core.util.KeyInput;

import java.io.File;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/**
 * "Clips": while on, {@link ClipRecorder} keeps the last seconds of the framebuffer (one capture
 * per HUD frame, throttled to its fps); the save key writes them as an AVI into the clips folder.
 */
public final class ClipsModule extends Module {

    private final IntSetting saveKey = new IntSetting("Save clip key", GLFW.GLFW_KEY_F9);
    private final ClipRecorder recorder = new ClipRecorder();
    private boolean keyWasDown;

    public ClipsModule() {
        super("Clips", "Press the save key to keep the last 20 seconds as a video", ModuleCategory.MISC, false);
        addSettings(saveKey);
    }

    @Override
    public void onEnable() {
        recorder.start();
    }

    @Override
    public void onDisable() {
        recorder.stop();
    }

    @Override
    public void onHudRender(class_332 graphics) {
        recorder.captureFrame(mc);
    }

    @Override
    public void onTick() {
        boolean down = KeyInput.isKeyDownInGame(saveKey.getValue());
        if (down && !keyWasDown) {
            recorder.saveClip(new File(mc.field_1697, "clips"), this::announce);
        }
        keyWasDown = down;
    }

    /** Tells the player how the save went: "path|seconds|size", "!" + error, or null (nothing recorded). */
    private void announce(String result) {
        String text = result == null ? "Nothing recorded yet"
                : result.startsWith("!") ? "Clip not saved: " + result.substring(1)
                : "Clip saved: " + result.substring(0, result.indexOf('|'));
        if (mc.field_1705 != null) {
            mc.field_1705.method_1743().method_1812(class_2561.method_43470(text));
        }
    }
}
