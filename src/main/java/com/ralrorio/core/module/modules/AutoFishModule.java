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
public final class AutoFishModule extends Module {

    private static AutoFishModule instance;

    private final BooleanSetting hurtCam = new BooleanSetting("Old Hurt Cam", true);
    private final BooleanSetting walk = new BooleanSetting("Old Walk", true);
    private final BooleanSetting potionColor = new BooleanSetting("Old Potion Color", true);
    private final BooleanSetting potionGlint = new BooleanSetting("Potion Glint", true);
    private final BooleanSetting lighting = new BooleanSetting("Old Lighting", false);

    public AutoFishModule() {
        super("Old Visuals", "Brings back older visuals", ModuleCategory.RENDER, false);
        instance = this;
        addSettings(this.hurtCam, this.walk, this.potionColor, this.potionGlint, this.lighting);
    }

    public static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    private static boolean on(BooleanSetting setting) {
        return isActive() && setting.getValue();
    }

    public static boolean isOldHurtCam() {
        return isActive() && on(instance.hurtCam);
    }

    public static boolean isOldWalk() {
        return isActive() && on(instance.walk);
    }

    public static boolean isPotionColorEnabled() {
        return isActive() && on(instance.potionColor);
    }

    public static boolean isPotionGlintEnabled() {
        return isActive() && on(instance.potionGlint);
    }

    /** The project ships no other lightmap pipeline, so the vanilla one is kept. */
    public static RenderPipeline oldLightmapPipeline(RenderPipeline pipeline) {
        return pipeline;
    }

    /** Old lighting: lightning flashes the sky to full brightness. */
    public static float oldSkyFactor(class_638 world, boolean lightning, float skyFactor) {
        return isActive() && on(instance.lighting) && lightning ? 1.0F : skyFactor;
    }

    /** Old lighting: the sky light is untinted white. */
    public static Vector3f oldSkyColor(class_638 world, Vector3f skyColor) {
        return isActive() && on(instance.lighting) ? new Vector3f(1.0F, 1.0F, 1.0F) : skyColor;
    }
}
