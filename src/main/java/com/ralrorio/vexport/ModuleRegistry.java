package com.ralrorio.vexport;

import com.ralrorio.core.module.Module;
import com.ralrorio.vexport.hud.ChunkHud;
import com.ralrorio.vexport.hud.ComboCounterHud;
import com.ralrorio.vexport.hud.CpsHud;
import com.ralrorio.vexport.hud.ItemCountHud;
import com.ralrorio.vexport.hud.MemoryHud;
import com.ralrorio.vexport.hud.PlayerCountHud;
import com.ralrorio.vexport.hud.ResourcePackHud;
import com.ralrorio.vexport.hud.ScoreboardHud;
import com.ralrorio.vexport.hud.ServerInfoHud;
import com.ralrorio.vexport.hud.TpsHud;
import com.ralrorio.vexport.hud.TpsHud2;
import com.ralrorio.vexport.modules.ArmorHud;
import com.ralrorio.vexport.modules.BlockVisibility;
import com.ralrorio.vexport.modules.Freelook;
import com.ralrorio.vexport.modules.Magnifier;
import com.ralrorio.vexport.modules.HudLayoutModule;
import com.ralrorio.vexport.modules.HudOverlayModule;
import com.ralrorio.vexport.modules.CreeperFuseModule;
import com.ralrorio.vexport.modules.LightHud;
import com.ralrorio.vexport.modules.ParticleFilter;
import com.ralrorio.vexport.modules.RenderTweaks;
import com.ralrorio.vexport.modules.RenderTweaks2;
import com.ralrorio.vexport.modules.TextureTinter;
import com.ralrorio.vexport.modules.TickRelayModule;

import java.util.List;

/**
 * Creates the feature modules once and adds them to the given module list.
 */
public final class ModuleRegistry {

    private ModuleRegistry() {}

    private static boolean initialized = false;

    public static void register(List<Module> into) {
        if (initialized) return;
        initialized = true;

        cpsHud = new CpsHud();
        comboCounterHud = new ComboCounterHud();
        toggleSprintHud = new CreeperFuseModule();
        speedHud = new Freelook();
        sprintHud = new Magnifier();
        keystrokeHud = new TextureTinter();
        tpsHud = new TpsHud();
        memoryHud = new MemoryHud();
        entityCountHud = new TpsHud2();
        scoreboardHud = new ScoreboardHud();
        serverInfoHud = new ServerInfoHud();
        playerCountHud = new PlayerCountHud();
        resourcePackHud = new ResourcePackHud();
        chunkHud = new ChunkHud();
        itemCountHud = new ItemCountHud();
        biomeHud = new RenderTweaks();
        clockHud = new ParticleFilter();
        flightHud = new BlockVisibility();
        timeHud = new RenderTweaks2();
        lightHud = new LightHud();
        coordsHud = new TickRelayModule();
        armorHud = new ArmorHud();
        durabilityHud = new HudLayoutModule();
        facingHud = new HudOverlayModule();

        into.addAll(List.of(
                cpsHud, comboCounterHud, toggleSprintHud, speedHud, sprintHud, keystrokeHud,
                tpsHud, memoryHud, entityCountHud, scoreboardHud, serverInfoHud,
                playerCountHud, resourcePackHud, chunkHud, itemCountHud, biomeHud,
                clockHud, flightHud, timeHud, lightHud, coordsHud,
                armorHud, durabilityHud, facingHud
        ));
    }

    public static boolean isEnabled(Module module) {
        return module != null && module.isEnabled();
    }

    // The module instances created by ModuleRegistry.register above.
    public static CpsHud cpsHud;
    public static ComboCounterHud comboCounterHud;
    public static CreeperFuseModule toggleSprintHud;
    public static Freelook speedHud;
    public static Magnifier sprintHud;
    public static TextureTinter keystrokeHud;
    public static TpsHud tpsHud;
    public static MemoryHud memoryHud;
    public static TpsHud2 entityCountHud;
    public static ScoreboardHud scoreboardHud;
    public static ServerInfoHud serverInfoHud;
    public static PlayerCountHud playerCountHud;
    public static ResourcePackHud resourcePackHud;
    public static ChunkHud chunkHud;
    public static ItemCountHud itemCountHud;
    public static RenderTweaks biomeHud;
    public static ParticleFilter clockHud;
    public static BlockVisibility flightHud;
    public static RenderTweaks2 timeHud;
    public static LightHud lightHud;
    public static TickRelayModule coordsHud;
    public static ArmorHud armorHud;
    public static HudLayoutModule durabilityHud;
    public static HudOverlayModule facingHud;

}
