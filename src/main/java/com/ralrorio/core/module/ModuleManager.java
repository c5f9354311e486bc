/*
 * Builds the fixed list of client modules once, then drives them each tick and each HUD frame for
 * outside callers. onTick first turns key presses into module toggles and saves the config when
 * any module toggled, then ticks only the enabled modules. onHudRender draws the enabled modules
 * between a HudScale push and pop. For each module, renderOne decides whether to skip it, draw it
 * without that scale, or draw it under its own extra scale. The order of the list is the order in
 * which modules are ticked and drawn.
 */
package com.ralrorio.core.module;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.gui.HudNotifier;
import com.ralrorio.core.gui.HudScale;
import com.ralrorio.core.module.modules.ArmorModule;
import com.ralrorio.core.module.modules.AnimationModule;
import com.ralrorio.core.module.modules.AutoSprintModule;
import com.ralrorio.core.module.modules.BedEspModule;
import com.ralrorio.core.module.modules.CameraSmoothing;
import com.ralrorio.core.module.modules.ChatTranslateModule;
import com.ralrorio.core.module.modules.ClockModule;
import com.ralrorio.core.module.modules.ColorOverlayModule;
import com.ralrorio.core.module.modules.CombatHighlight;
import com.ralrorio.core.module.modules.CombatSounds;
import com.ralrorio.core.module.modules.CoordinatesHud;
import com.ralrorio.core.module.modules.CrosshairModule;
import com.ralrorio.core.module.modules.DiscordRpcModule;
import com.ralrorio.core.module.modules.EntityFade;
import com.ralrorio.core.module.modules.EntityHighlight;
import com.ralrorio.core.module.modules.FpsOverlayModule;
import com.ralrorio.core.module.modules.FullbrightModule;
import com.ralrorio.core.module.modules.HitCounterModule;
import com.ralrorio.core.module.modules.HudFoodRenderer;
import com.ralrorio.core.module.modules.HudModule;
import com.ralrorio.core.module.modules.HudModule2;
import com.ralrorio.core.module.modules.KillSay;
import com.ralrorio.core.module.modules.MusicPlayerModule;
import com.ralrorio.core.module.modules.NametagsModule;
import com.ralrorio.core.module.modules.NoUseDelay;
import com.ralrorio.core.module.modules.NoWeatherModule;
import com.ralrorio.core.module.modules.OldVisualsModule;
import com.ralrorio.core.module.modules.OptimizersModule;
import com.ralrorio.core.module.modules.PlayerFilterModule;
import com.ralrorio.core.module.modules.PlayerModule;
import com.ralrorio.core.module.modules.PlayerSounds;
import com.ralrorio.core.module.modules.PotionHotbarOverlay;
import com.ralrorio.core.module.modules.PotionHudModule;
import com.ralrorio.core.module.modules.RadarModule;
import com.ralrorio.core.module.modules.RenderModeModule;
import com.ralrorio.core.module.modules.RenderTweaks;
import com.ralrorio.core.module.modules.ScreenOverlayModule;
import com.ralrorio.core.module.modules.ScreenshotModule;
import com.ralrorio.core.module.modules.ShaderModule;
import com.ralrorio.core.module.modules.ShieldModule;
import com.ralrorio.core.module.modules.ShulkerTooltipsModule;
import com.ralrorio.core.module.modules.TiersNametagModule;
import com.ralrorio.core.module.modules.TotemSwapModule;
import com.ralrorio.core.module.modules.ViewModel;
import com.ralrorio.core.module.modules.WaypointModule;
import com.ralrorio.core.util.KeyInput;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

public final class ModuleManager {

    /**
     * Registration order is kept here; the list is filled only in the constructor and getModules()
     * hands it out as is.
     */
    private final List<Module> modules = new ArrayList<>();
    /**
     * Keys seen down on the previous tick, so a held key toggles a module only once, on the tick
     * it goes down.
     */
    private final Set<Integer> heldToggleKeys = new HashSet<>();

    public ModuleManager() {
        modules.add(new CombatHighlight());
        modules.add(new ArmorModule());
        modules.add(new PlayerFilterModule());
        modules.add(new CrosshairModule());
        modules.add(new CombatSounds());
        modules.add(new PotionHotbarOverlay());
        modules.add(new ColorOverlayModule());
        modules.add(new ShaderModule());
        modules.add(new AnimationModule());
        modules.add(new ViewModel());
        modules.add(new NametagsModule());
        modules.add(new TiersNametagModule());
        modules.add(new ScreenOverlayModule());
        modules.add(new EntityHighlight());

        modules.add(new BedEspModule());
        modules.add(new com.ralrorio.core.module.modules.KeystrokesHud());
        modules.add(new HitCounterModule());
        modules.add(new FpsOverlayModule());
        modules.add(new WaypointModule());
        modules.add(new CoordinatesHud());
        modules.add(new AutoSprintModule());
        modules.add(new PotionHudModule());
        modules.add(new FullbrightModule());
        modules.add(new NoUseDelay());
        modules.add(new NoWeatherModule());
        modules.add(new com.ralrorio.core.module.modules.VisualsModule());
        modules.add(new ScreenshotModule());
        modules.add(new RenderTweaks());
        modules.add(new OptimizersModule());
        modules.add(new DiscordRpcModule());
        modules.add(new EntityFade());
        modules.add(new RadarModule());
        modules.add(new OldVisualsModule());
        modules.add(new RenderModeModule());
        modules.add(new PlayerSounds());
        modules.add(new com.ralrorio.core.module.modules.FreecamModule());
        modules.add(new HudModule());
        modules.add(new HudModule2());
        modules.add(new com.ralrorio.core.module.modules.PlayerNameModule());
        modules.add(new ChatTranslateModule());
        modules.add(new PlayerModule());
        modules.add(new KillSay());
        // TotemSwapModule is registered only when class_156.method_668() equals
        // class_156.class_158.field_1133; otherwise it is absent from getModules and never ticks
        // or toggles.
        if (class_156.method_668() == class_156.class_158.field_1133) {
            modules.add(new TotemSwapModule());
        }
        modules.add(new CameraSmoothing());
        modules.add(new ClockModule());
        modules.add(new MusicPlayerModule());
        modules.add(new ShieldModule());
        modules.add(new HudFoodRenderer());
        modules.add(new ShulkerTooltipsModule());
        modules.add(new com.ralrorio.core.module.modules.SkyThemeModule());
        // Stores each HUD element's starting position under its hudKey, and resetHudPos later
        // reads that back as its default.
        for (Module m : modules) {
            if (m instanceof HudElement h) h.saveHudPosition();
        }
    }

    public void onTick() {
        // Toggles run before ticks, so a module switched on by a key press already ticks in that
        // same call.
        handleToggleKeys();
        for (Module module : modules) {
            if (module.isEnabled()) module.onTick();
        }
    }

    private void handleToggleKeys() {
        // This first pass collects every bound key that is down now, even while a screen is open;
        // otherwise a key still held when the screen closes would count as a fresh press.
        Set<Integer> currentlyDown = new HashSet<>();
        for (Module module : modules) {
            int key = module.getToggleKey().getValue();
            if (key != GLFW.GLFW_KEY_UNKNOWN && KeyInput.isKeyDown(key)) {
                currentlyDown.add(key);
            }
        }

        // A non-null field_1755 on method_1551() makes every key count as unbound below, so
        // nothing toggles while it is set.
        boolean inMenu = class_310.method_1551().field_1755 != null;

        boolean changed = false;
        for (Module module : modules) {
            int key = inMenu ? GLFW.GLFW_KEY_UNKNOWN
                    : module.getToggleKey().getValue();
            if (key == GLFW.GLFW_KEY_UNKNOWN || !currentlyDown.contains(key))
                continue;

            // heldToggleKeys is not updated inside this loop, so two modules bound to one key both
            // toggle on the same press.
            if (heldToggleKeys.contains(key)) continue;

            module.toggle();
            HudNotifier.showToggle(module.getName(), module.isEnabled());
            changed = true;
        }

        // These two lines leave heldToggleKeys equal to currentlyDown. Example: a key held for
        // three ticks toggles only on the first tick, and releasing it on the fourth tick removes
        // it, so the next press toggles again.
        heldToggleKeys.retainAll(currentlyDown);
        heldToggleKeys.addAll(currentlyDown);

        // Saves at most once per tick, and only when at least one module toggled.
        if (changed) ConfigManager.save();
    }

    public void onHudRender(class_332 ctx) {
        // The pop in finally keeps the push and pop balanced even if a module throws while
        // drawing.
        HudScale.push(ctx);
        try {
            for (Module module : modules) {
                if (module.isEnabled()) renderOne(module, ctx);
            }
        } finally {
            HudScale.pop(ctx);
        }
    }

    public void renderOne(Module module, class_332 ctx) {
        // flagged HUD elements are only drawn while the editor is open
        if (module instanceof HudElement h && h.isHudEnabled() && !editing())
            return;
        // ModuleHook modules draw with the HudScale transform removed, and it is pushed again
        // afterwards; this relies on renderOne running between push and pop, as onHudRender
        // ensures.
        if (module instanceof ModuleHook) {
            HudScale.pop(ctx);
            try {
                module.onHudRender(ctx);
            } finally {
                HudScale.push(ctx);
            }
            return;
        }
        // Extra scaling applies only when the element renders its HUD, is not unscaled and has a
        // scale other than exactly 1; every other module draws under the transform as it stands.
        if (module instanceof HudElement h && h.shouldRenderHud() && !h.isHudUnscaled()
                && h.getHudScale() != 1f) {
            float s = h.getHudScale();
            float px = h.getHudX(), py = h.getHudY();
            ctx.method_51448().pushMatrix();
            // Translating, scaling and translating back scales around the element's own position,
            // so its anchor stays put. Example: with s = 2 and px = 10, a point at x = 15 lands at
            // 10 + 2 * (15 - 10) = 20, while x = 10 stays at 10.
            ctx.method_51448().translate(px, py);
            ctx.method_51448().scale(s, s);
            ctx.method_51448().translate(-px, -py);
            try {
                module.onHudRender(ctx);
            } finally {
                // Popping in finally keeps the matrix stack balanced if onHudRender throws.
                ctx.method_51448().popMatrix();
            }
            return;
        }
        module.onHudRender(ctx);
    }

    public static boolean editing() {
        return com.ralrorio.core.gui.hud.HudManager.isEditorOpen();
    }

    /**
     * Returns the live backing list, so changes a caller makes to it change which modules are
     * ticked and drawn.
     */
    public List<Module> getModules() {
        return modules;
    }

    /**
     * Builds a new list on each call, in registration order; the list is empty when no module has
     * that category.
     */
    public List<Module> getModules(ModuleCategory category) {
        List<Module> result = new ArrayList<>();
        for (Module module : modules) {
            if (module.getCategory() == category) {
                result.add(module);
            }
        }
        return result;
    }
}
