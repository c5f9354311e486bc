/*
 * Builds one instance of each feature module, keeps each in a public static field and appends them
 * all to the caller's list in one fixed order. The work runs only on the first call to register,
 * guarded by a static flag, and ends with a single call to RemoteCosmeticsSync.start. Later calls
 * leave their list untouched. The static fields stay null until that first call, which is why
 * isActive checks for null before asking a module whether it is enabled.
 */
package com.ralrorio.vexport;

import com.ralrorio.core.module.Module;
import com.ralrorio.vexport.clips.ClipsModule;
import com.ralrorio.vexport.hud.ChunkHud;
import com.ralrorio.vexport.hud.ComboCounterHud;
import com.ralrorio.vexport.hud.CpsHud;
import com.ralrorio.vexport.hud.ItemCountHud;
import com.ralrorio.vexport.hud.MemoryHud;
import com.ralrorio.vexport.hud.PlayerCountHud;
import com.ralrorio.vexport.hud.ResourcePackHud;
import com.ralrorio.vexport.hud.ScoreboardHud;
import com.ralrorio.vexport.hud.ServerInfoHud;
import com.ralrorio.vexport.hud.TpsHud2;
import com.ralrorio.vexport.modules.ArmorHud;
import com.ralrorio.vexport.modules.BlockVisibility;
import com.ralrorio.vexport.modules.Magnifier;
import com.ralrorio.vexport.modules.HudLayoutModule;
import com.ralrorio.vexport.modules.HudOverlayModule;
import com.ralrorio.vexport.modules.LightHud;
import com.ralrorio.vexport.modules.NameColorModule;
import com.ralrorio.vexport.modules.ParticleFilter;
import com.ralrorio.vexport.modules.PvpTweaks;
import com.ralrorio.vexport.modules.RagdollModule;
import com.ralrorio.vexport.modules.RenderTweaks;
import com.ralrorio.vexport.modules.TextureTinter;
import com.ralrorio.vexport.modules.TntTimerModule;
import com.ralrorio.vexport.sync.RemoteCosmeticsSync;

import java.util.List;

/**
 * Creates the feature modules once and adds them to the given module list.
 */
public final class ModuleRegistry {

    private ModuleRegistry() {}

    /**
     * Set before any module is built. A second call to register returns at once, so no second set
     * of modules is created and no second list is filled.
     */
    private static boolean initialized = false;

    public static void register(List<Module> into) {
        if (initialized) return;
        initialized = true;

        // Each instance is stored in its static field before being added to the list. Code that
        // reaches a module through a field and code that walks the list therefore see the same
        // object.
        cpsHud = new CpsHud();
        comboCounterHud = new ComboCounterHud();
        tntTimer = new TntTimerModule();
        magnifier = new Magnifier();
        textureTinter = new TextureTinter();
        memoryHud = new MemoryHud();
        tpsHud = new TpsHud2();
        scoreboardHud = new ScoreboardHud();
        serverInfoHud = new ServerInfoHud();
        playerCountHud = new PlayerCountHud();
        resourcePackHud = new ResourcePackHud();
        chunkHud = new ChunkHud();
        itemCountHud = new ItemCountHud();
        renderTweaks = new RenderTweaks();
        particleFilter = new ParticleFilter();
        blockVisibility = new BlockVisibility();
        pvpTweaks = new PvpTweaks();
        lightHud = new LightHud();
        ragdoll = new RagdollModule();
        armorHud = new ArmorHud();
        hudLayout = new HudLayoutModule();
        hudOverlay = new HudOverlayModule();
        nameColors = new NameColorModule();
        clips = new ClipsModule();

        // The order of this List.of decides the order in which the modules are appended to into.
        // The list is built from objects constructed just above, so no element is null.
        into.addAll(List.of(
                cpsHud, comboCounterHud, tntTimer, magnifier, textureTinter,
                memoryHud, tpsHud, scoreboardHud, serverInfoHud,
                playerCountHud, resourcePackHud, chunkHud, itemCountHud, renderTweaks,
                particleFilter, blockVisibility, pvpTweaks, lightHud, ragdoll,
                armorHud, hudLayout, hudOverlay, nameColors, clips
        ));
        // Called only after every module is in the list, and only once, because of the initialized
        // guard.
        RemoteCosmeticsSync.start();
    }

    /**
     * Returns false for a null module, so callers may pass a static field before register has run
     * and get false instead of an exception.
     */
    public static boolean isActive(Module module) {
        return module != null && module.isEnabled();
    }

    // The module instances created by ModuleRegistry.register above.
    public static CpsHud cpsHud;
    public static ComboCounterHud comboCounterHud;
    public static TntTimerModule tntTimer;
    public static Magnifier magnifier;
    public static TextureTinter textureTinter;
    public static MemoryHud memoryHud;
    public static TpsHud2 tpsHud;
    public static ScoreboardHud scoreboardHud;
    public static ServerInfoHud serverInfoHud;
    public static PlayerCountHud playerCountHud;
    public static ResourcePackHud resourcePackHud;
    public static ChunkHud chunkHud;
    public static ItemCountHud itemCountHud;
    public static RenderTweaks renderTweaks;
    public static ParticleFilter particleFilter;
    public static BlockVisibility blockVisibility;
    public static PvpTweaks pvpTweaks;
    public static LightHud lightHud;
    public static RagdollModule ragdoll;
    public static ArmorHud armorHud;
    public static HudLayoutModule hudLayout;
    public static HudOverlayModule hudOverlay;
    public static NameColorModule nameColors;
    public static ClipsModule clips;

}
