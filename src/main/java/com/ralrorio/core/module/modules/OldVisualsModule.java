package com.ralrorio.core.module.modules;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;

import net.minecraft.class_638;

import org.joml.Vector3f;

/**
 * Old visuals, read by mixins: old hurt cam and walk (LivingEntityMixin), potion glint (PotionGlintMixin) and
 * blended potion colour (PotionColorMixin), the lightmap's sky factor and sky colour (LightmapTextureManagerMixin),
 * full glint speed (GameRendererMixin) and the crystal layer (EndCrystalEntityRendererMixin).
 */
public final class OldVisualsModule extends Module {

    private static OldVisualsModule instance;

    private final BooleanSetting hurtCam = new BooleanSetting("Old Hurt Cam", true);
    private final BooleanSetting walk = new BooleanSetting("Old Walk", true);
    private final BooleanSetting potionColor = new BooleanSetting("Old Potion Color", true);
    private final BooleanSetting potionGlint = new BooleanSetting("Potion Glint", true);
    private final BooleanSetting lighting = new BooleanSetting("Old Lighting", false);

    public OldVisualsModule() {
        super("Old Visuals", "Brings back older visuals", ModuleCategory.RENDER, false);
        instance = this;
        addSettings(this.hurtCam, this.walk, this.potionColor, this.potionGlint, this.lighting);
    }

    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    public static boolean isOldHurtCam() {
        return isActive() && instance.hurtCam.getValue();
    }

    public static boolean isOldWalk() {
        return isActive() && instance.walk.getValue();
    }

    public static boolean isPotionColorEnabled() {
        return isActive() && instance.potionColor.getValue();
    }

    public static boolean isPotionGlintEnabled() {
        return isActive() && instance.potionGlint.getValue();
    }

    /** The project ships no other lightmap pipeline, so the vanilla one is kept. */
    public static RenderPipeline oldLightmapPipeline(RenderPipeline pipeline) {
        return pipeline;
    }

    /** Old lighting: lightning flashes the sky to full brightness. */
    public static float oldSkyFactor(class_638 world, boolean lightning, float skyFactor) {
        return isActive() && instance.lighting.getValue() && lightning ? 1.0F : skyFactor;
    }

    /** Old lighting: the sky light is untinted white. */
    public static Vector3f oldSkyColor(class_638 world, Vector3f skyColor) {
        return isActive() && instance.lighting.getValue() ? new Vector3f(1.0F, 1.0F, 1.0F) : skyColor;
    }
}
