/*
 * Boots the client mod: the initializer builds the module manager and publishes itself through
 * INSTANCE before loading the config, then hooks an end-of-tick handler, a startup callback and a
 * HUD element. Each end-of-tick the modules tick first, followed by prediction, HUD bookkeeping,
 * emote and mace effects, cosmetics sync and pose reloading. Each HUD frame draws the modules and
 * then the notifications. Other classes reach the modules through INSTANCE.getModuleManager().
 */
package com.ralrorio.core;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.core.cosmetics.backend.PoseConfigLoader;
import com.ralrorio.core.cosmetics.renderer.EmoteEngine;
import com.ralrorio.core.cosmetics.renderer.MaceEffectRenderer;
import com.ralrorio.core.gui.HudNotifier;
import com.ralrorio.core.gui.Notifier;
import com.ralrorio.core.glass.LiquidGlassClient;
import com.ralrorio.core.gui.hud.HudManager;
import com.ralrorio.core.gui.hud.LiquidGlassScreens;
import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.core.optimize.OptimizerHooks;
import com.ralrorio.core.perf.PerfFlags;
import com.ralrorio.core.perf.WindowsPerfTuner;
import com.ralrorio.core.prediction.FireworkPredictor;
import com.ralrorio.core.prediction.HitPredictor;
import com.ralrorio.core.prediction.InteractionPredictor;
import com.ralrorio.core.render.WindowIconLoader;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client's start: creates the module manager, loads the config, then ticks the modules at the
 * end of every client tick and draws them on every HUD frame.
 */
public class Crescent implements ClientModInitializer {
    public static final Logger LOG = LoggerFactory.getLogger("Crescent");
    public static Crescent INSTANCE;

    private ModuleManager moduleManager;

    @Override
    public void onInitializeClient() {
        // The manager and INSTANCE must both be set before ConfigManager.load(). On a first start
        // save() returns without writing when either is missing, and apply reads the module list
        // through INSTANCE.
        this.moduleManager = new ModuleManager();
        INSTANCE = this;
        ConfigManager.load();
        ClientTickEvents.END_CLIENT_TICK.register(this::onEndTick);
        // PerfFlags.ready and the window icon wait until the client reports it has fully started,
        // not just until this initializer has run.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            PerfFlags.ready = true;
            WindowIconLoader.applyWindowIcon();
        });
        LiquidGlassClient.registerCallbacks();
        LiquidGlassScreens.register();
        OptimizerHooks.register();
        FireworkPredictor.registerTickHandler();
        HitPredictor.register();
        WindowsPerfTuner.boostTimerResolution();
        // Added at the end of the HUD element order, so the modules and notifications draw over
        // the elements registered ahead of it.
        HudElementRegistry.addLast(class_2960.method_60655("crescent", "modules"),
                (context, tickCounter) -> {
                    this.moduleManager.onHudRender(context);
                    HudNotifier.render(context);
                    if (class_310.method_1551().field_1755 == null) Notifier.draw(context);
                });
        LOG.info("Crescent started with {} modules", this.moduleManager.getModules().size());
    }

    public void onEndTick(class_310 client) {
        this.moduleManager.onTick();
        InteractionPredictor.tickPrediction();
        HudManager.clampHudsToScreen();
        HudManager.syncHudRegistry();
        EmoteEngine.tick();
        MaceEffectRenderer.tick();
        CosmeticsSync.tick();
        // CosmeticsSync.tick runs on every tick. The background tick is added on top of it only
        // while field_1724 or method_1562() is null.
        if (client.field_1724 == null || client.method_1562() == null) CosmeticsSync.backgroundTick();
        PoseConfigLoader.reloadIfChanged();
    }

    public ModuleManager getModuleManager() {
        return this.moduleManager;
    }
}
