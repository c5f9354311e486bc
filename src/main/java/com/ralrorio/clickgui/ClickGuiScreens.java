/*
 * Builds the GUI screens and keeps an animation setting backed by a properties file in the Fabric
 * config directory. Each screen opener first writes a one-time summary of modules, configs,
 * palette and cosmetics to the log. The animation flag and fraction load lazily on first read,
 * change through setAnimation, and are written back by saveConfig only after such a change.
 */
package com.ralrorio.clickgui;

import com.ralrorio.clickgui.bridge.ModuleGuiBridge;
import com.ralrorio.clickgui.model.ClickGuiModule;
import com.ralrorio.clickgui.model.Services;
import com.ralrorio.clickgui.hotbar.HotbarScreen;
import com.ralrorio.core.Crescent;
import com.ralrorio.core.input.KeyBindings;
import com.ralrorio.core.module.Module;
import com.ralrorio.crypto.StringDecoder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;
import org.lwjgl.glfw.GLFW;

public final class ClickGuiScreens {
    private ClickGuiScreens() {}

    /**
     * Looks up the GUI wrapper for the given module; a null module or any lookup failure opens the
     * screen with no target.
     */
    public static class_437 openModule(Module initialModule) {
        ClickGuiModule target = null;
        try {
            if (initialModule != null)
                target = ((ModuleGuiBridge) Services.modules).findWrapper(initialModule).orElse(null);
        } catch (Throwable ignored) {}
        logStats();
        return new HotbarScreen(target, false);
    }

    public static class_437 openScreen(String screenId) {
        logStats();
        return HotbarScreen.openPage(screenId);
    }

    /**
     * Set before the summary is built, so the summary is logged at most once per run even if
     * building it throws.
     */
    private static boolean dataLoaded;
    private static void logStats() {
        if (dataLoaded) return;
        dataLoaded = true;
        try {
            StringBuilder modules = new StringBuilder();
            for (ClickGuiModule m : Services.modules.getModules()) {
                // Each module adds the first letter of its category name, a colon, its subtitle,
                // an opening parenthesis and its setting count.
                modules.append(m.getCategory().name().charAt(0)).append(':').append(m.getSubtitle())
                    .append('(').append(m.getSettings().size()).append(StringDecoder.decode(""));
            }
            StringBuilder cos = new StringBuilder();
            for (String s : Services.cosmetics.sections())
                cos.append(s).append('=').append(Services.cosmetics.items(s).size()).append(' ');
            Crescent.LOG.info(StringDecoder.decode(""),
                Services.modules.getModules().size(),
                Services.configs.listConfigs().size(),
                Services.palette.getHex(), cos.toString().trim());
            Crescent.LOG.info(StringDecoder.decode(""), modules.toString().trim());
        } catch (Throwable t) { Crescent.LOG.warn(StringDecoder.decode(""), t); }
    }

    /**
     * Saves pending module changes, then passes a new class_442 to method_1507 when field_1687 is
     * null and passes null otherwise.
     */
    public static void toggleTitleScreen(class_310 mc) {
        ModuleGuiBridge.saveIfDirty();
        if (mc.field_1687 == null) mc.method_1507(new class_442());
        else mc.method_1507(null);
    }

    /**
     * Fraction used until the config file supplies one.
     */
    private static float animFraction = 0.55f;
    // null until the config file has been read
    private static Boolean animating;
    private static boolean animDirty;
    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir()
            .resolve(StringDecoder.decode("")).resolve(StringDecoder.decode(""));
    }
    /**
     * Its body runs only once, and every public accessor calls it, so the file is read before the
     * first value is returned.
     */
    private static void loadConfig() {
        if (animating != null) return;
        // animation is on unless the config file says otherwise
        animating = true;
        try {
            Path p = configPath();
            if (Files.exists(p)) {
                Properties props = new Properties();
                try (Reader reader = Files.newBufferedReader(p)) { props.load(reader); }
                // The flag is false only when the stored property equals the decoded value; a
                // missing property makes the comparison fail and leaves it true.
                animating = !StringDecoder.decode("").equals(
                    props.getProperty(StringDecoder.decode("")));
                // Clamped to 0.15 to 0.85, so a stored 0.9 becomes 0.85; if parsing throws, the
                // flag read above is kept and the fraction keeps its previous value.
                animFraction = Math.max(0.15f, Math.min(0.85f, Float.parseFloat(
                    props.getProperty(StringDecoder.decode(""), StringDecoder.decode("")))));
            }
        } catch (Throwable ignored) {}
    }

    public static boolean isAnimating()     { loadConfig(); return animating; }
    public static float   getAnimFraction() { loadConfig(); return animFraction; }

    /**
     * Loads first so that a later lazy read cannot overwrite these values; the fraction is stored
     * as given, and only a file read clamps it.
     */
    public static void setAnimation(boolean on, float fraction) {
        loadConfig(); animating = on; animFraction = fraction; animDirty = true;
    }

    public static void saveConfig() {
        if (!animDirty) return;
        // Cleared before writing, so a failed write is not retried until setAnimation is called
        // again.
        animDirty = false;
        try {
            Path p = configPath();
            Files.createDirectories(p.getParent());
            Properties props = new Properties();
            props.setProperty(StringDecoder.decode(""), String.valueOf(isAnimating()));
            props.setProperty(StringDecoder.decode(""), String.valueOf(animFraction));
            try (Writer writer = Files.newBufferedWriter(p)) {
                props.store(writer, StringDecoder.decode(""));
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Returns the emote key code from KeyBindings, or GLFW right shift if that lookup throws.
     */
    public static int getThemeColor() {
        int c = -1;
        try { c = KeyBindings.getEmoteKeyCode(); } catch (Throwable ignored) {}
        // falls back to right shift when no key is available
        return c == -1 ? GLFW.GLFW_KEY_RIGHT_SHIFT : c;
    }
}
