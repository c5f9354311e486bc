/*
 * Declares a module with a set of combat and performance toggles, all registered with the settings
 * system in the constructor. The seven performance toggles are moved to their own tab, and four
 * toggles are given dependent child settings. Other code reads the toggles through the public
 * getters, which it reaches through the static instance returned by get(). The module also drives
 * static helpers in the optimize package: it advances or flushes some every tick, resets some
 * selectively when settings change, and tears all of them down when disabled.
 */
package com.ralrorio.core.module.modules;

import java.util.Locale;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.ActionSetting;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;

import net.minecraft.class_642;

public final class OptimizersModule extends Module
{
    /**
     * Every setting label and the module name and description are read from this array by index,
     * so reordering or inserting entries silently changes which label each setting shows.
     */
    private static final String[] STRINGS = {"Consumable optimizer", "Skip drawing entities behind walls",
            "vroyale.net", "Allowed here", "Consumables off: this server asked",
            "Keep entity visible", "Client side crystals", "vanillaroyale.net", "naroyale.net",
            "Skip particles behind walls", "Client-side crystal and anchor prediction",
            "Frame pacing: even FPS cap timing", "Optimizers", "Marlow optimizer",
            "30 FPS while the window is unfocused", "Remove outline", "Walksy anchor optimizer",
            "Elytra optimizer", "Cutebow anchor optimizer", "Preview opacity",
            "Client side explosion", "Skip block entities behind walls",
            "Low latency: 1 frame queued on GPU", "Both off: this server asked",
            "Marlow off: this server asked", "Skip far held items, capes, signs", "Performance",
            "Server", "Crossbow optimizer", "Hero anchor optimizer"};

    /**
     * Assigned in the constructor, so get() returns null until a module has been built, and each
     * later construction replaces the previous reference.
     */
    private static OptimizersModule instance;
    /**
     * Built in the constructor rather than here because its label lambda reads two policy helpers
     * at display time, not at field initialisation.
     */
    private final ActionSetting serverState;

    private final BooleanSetting crystals = new BooleanSetting(STRINGS[13], false);
    private final BooleanSetting keepVisible = new BooleanSetting(STRINGS[5], false);

    private final BooleanSetting anchors = new BooleanSetting(STRINGS[16], false);
    private final BooleanSetting anchorExplosion = new BooleanSetting(STRINGS[20], true);
    private final BooleanSetting heroAnchor = new BooleanSetting(STRINGS[29], false);

    private final BooleanSetting cutebowAnchor = new BooleanSetting(STRINGS[18], false);
    private final BooleanSetting cutebowOutline = new BooleanSetting(STRINGS[15], false);
    private final BooleanSetting clientCrystals = new BooleanSetting(STRINGS[6], false);
    private final DoubleSetting crystalOpacity = new DoubleSetting(STRINGS[19], 0.20D, 1.00D, 1.00D, 0.05D);
    private final BooleanSetting consumables = new BooleanSetting(STRINGS[0], false);
    private final BooleanSetting crossbow = new BooleanSetting(STRINGS[28], false);
    private final BooleanSetting elytra = new BooleanSetting(STRINGS[17], false);

    private final BooleanSetting lowLatency = new BooleanSetting(STRINGS[22], true);
    private final BooleanSetting framePacing = new BooleanSetting(STRINGS[11], true);
    private final BooleanSetting backgroundFps = new BooleanSetting(STRINGS[14], true);
    private final BooleanSetting entityCull = new BooleanSetting(STRINGS[1], true);
    private final BooleanSetting blockEntityCull = new BooleanSetting(STRINGS[21], true);
    private final BooleanSetting particleCull = new BooleanSetting(STRINGS[9], true);
    private final BooleanSetting farDetail = new BooleanSetting(STRINGS[25], true);

    // Servers on which the elytra optimizer is not allowed
    private static final String[] NO_ELYTRA = {STRINGS[7], STRINGS[2], STRINGS[8]};

    public static OptimizersModule get()
    {
        return instance;
    }

    /**
     * When the interaction predictor reports it is enabled, the crystal preview opacity is pinned
     * to fully opaque regardless of the slider.
     */
    private static boolean superseded()
    {
        return com.ralrorio.core.prediction.InteractionPredictor.isEnabled();
    }

    public OptimizersModule()
    {
        super(STRINGS[12], STRINGS[10],
                ModuleCategory.COMBAT, false);
        // Shows which optimizers the current server has asked to turn off
        serverState = new ActionSetting(STRINGS[27], () ->
        {
            // The crystal flag comes from the crystal policy helper, while the consumables flag is
            // taken from the enabled state of the optimizer hooks.
            boolean crystalsBlocked = com.ralrorio.core.optimize.CrystalOptimizerPolicy.isBlocked();
            boolean consumablesBlocked = com.ralrorio.core.optimize.OptimizerHooks.isEnabled();
            // Both flags are checked first so that the combined label wins; otherwise the
            // crystal-only case would hide a consumables block.
            if (crystalsBlocked && consumablesBlocked)
            {
                return STRINGS[23];
            }
            if (crystalsBlocked)
            {
                return STRINGS[24];
            }
            // With neither flag set, the label reports that the optimizers are allowed; the second
            // lambda given to the setting does nothing when the setting is activated.
            return consumablesBlocked ? STRINGS[4] : STRINGS[3];
        }, () -> {});

        // Set before the settings are added, so get() already returns this object while
        // addSettings and the tab and child setup run.
        instance = this;
        addSettings(serverState, crystals, keepVisible, anchors, anchorExplosion, heroAnchor,
                cutebowAnchor, cutebowOutline, clientCrystals, crystalOpacity,
                consumables, crossbow, elytra, lowLatency, framePacing, backgroundFps,
                entityCull, blockEntityCull, particleCull, farDetail);

        // Only these seven toggles are retagged; every other setting keeps the module's default
        // tab.
        for (BooleanSetting setting : new BooleanSetting[]{lowLatency, framePacing,
                backgroundFps, entityCull, blockEntityCull, particleCull, farDetail})
        {
            setting.tab(STRINGS[26]);
        }

        // Links each parent toggle to the dependent setting listed under it, such as the opacity
        // slider under the client-side crystals toggle.
        crystals.children(keepVisible);
        anchors.children(anchorExplosion);
        cutebowAnchor.children(cutebowOutline);
        clientCrystals.children(crystalOpacity);
    }

    public boolean crystals()
    {
        return false;
    }

    public boolean keepVisible()
    {
        return keepVisible.getValue();
    }

    public boolean lowLatency()
    {
        return lowLatency.getValue();
    }

    public boolean framePacing()
    {
        return framePacing.getValue();
    }

    public boolean backgroundFps()
    {
        return backgroundFps.getValue();
    }

    public boolean entityCull()
    {
        return entityCull.getValue();
    }

    public boolean blockEntityCull()
    {
        return blockEntityCull.getValue();
    }

    public boolean particleCull()
    {
        return particleCull.getValue();
    }

    public boolean farDetail()
    {
        return farDetail.getValue();
    }

    public boolean anchors()
    {
        return false;
    }

    public boolean anchorClientExplosion()
    {
        return false;
    }

    public boolean heroAnchors()
    {
        return false;
    }

    public boolean cutebowAnchors()
    {
        return false;
    }

    public boolean cutebowRemoveOutline()
    {
        return false;
    }

    public boolean clientCrystals()
    {
        return false;
    }

    public float crystalPreviewOpacity()
    {
        // If the predictor is enabled, this returns 1.00 even when the slider is at its lowest
        // value of 0.20.
        return superseded() ? 1.00F : crystalOpacity.getFloatValue();
    }

    public boolean consumables()
    {
        return false;
    }

    public boolean crossbow()
    {
        return false;
    }

    public boolean elytra()
    {
        return false;
    }

    private boolean elytraBlockedHere()
    {
        // With no current server object, or one without an address string, the check reports not
        // blocked.
        class_642 server = mc.method_1558();
        if (server == null)
        {
            return false;
        }
        if (server.field_3761 == null)
        {
            return false;
        }
        // Normalize the address: drop the port and a trailing dot
        String name = server.field_3761.trim().toLowerCase(Locale.ROOT);
        // Cuts at the last colon only when it is not the first character, so "a.b.c.:25565"
        // becomes "a.b.c.", and the trailing-dot step then makes it "a.b.c".
        int port = name.lastIndexOf(':');
        if (port > 0)
        {
            name = name.substring(0, port);
        }
        if (name.endsWith("."))
        {
            name = name.substring(0, name.length() - 1);
        }
        // A host matches either exactly or as a subdomain; the leading dot in the suffix test
        // keeps a name that merely ends with the same letters from matching.
        for (String blocked : NO_ELYTRA)
        {
            if (name.equals(blocked))
            {
                return true;
            }
            if (name.endsWith("." + blocked))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTick()
    {
        // Runs these five helpers once per tick in a fixed order: stale cache entries are evicted
        // first, then the two per-tick guards advance, then the two buffered helpers flush.
        com.ralrorio.core.optimize.CacheManager.evictStale();
        com.ralrorio.core.optimize.InteractionGuard.tick();
        com.ralrorio.core.optimize.GhostAnchor.tick();
        com.ralrorio.core.optimize.SoundPacketFilter.flush();
        com.ralrorio.core.optimize.BlastTracker.flush();
    }

    @Override
    public void onSettingsChanged()
    {
        // These checks are independent, so one change can trigger several resets; with every
        // anchor toggle off, all three helpers are reset.
        if (!anchors.getValue())
        {
            com.ralrorio.core.optimize.BlastGuard.reset();
        }
        // The ghost anchor state is refreshed unless the hero anchor toggle is on while the main
        // anchor toggle is off.
        if (!heroAnchor.getValue() || anchors.getValue())
        {
            com.ralrorio.core.optimize.GhostAnchor.update();
        }
        // Interaction guards are cleared unless the cutebow toggle is the only one of these three
        // anchor toggles that is on.
        if (!cutebowAnchor.getValue() || anchors.getValue()
                || heroAnchor.getValue())
        {
            com.ralrorio.core.optimize.InteractionGuard.clearAll();
        }
    }

    @Override
    public void onDisable()
    {
        // Disabling calls every helper used by onTick and onSettingsChanged except the cache
        // eviction, plus a few more, so no guard or buffered state remains active after the module
        // is off.
        com.ralrorio.core.optimize.BlastGuard.reset();
        com.ralrorio.core.optimize.GhostAnchor.update();
        com.ralrorio.core.optimize.InteractionGuard.clearAll();
        com.ralrorio.core.optimize.OptimizerHooks.onClientTick();
        com.ralrorio.core.optimize.SoundPacketFilter.update();
        com.ralrorio.core.optimize.CrystalPlacer.clearCache();
        com.ralrorio.core.optimize.EntityHelper.reset();
        com.ralrorio.core.optimize.BlastTracker.update();
    }
}
