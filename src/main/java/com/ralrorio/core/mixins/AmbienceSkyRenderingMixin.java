/*
 * After method_74926 fills in the class_12076 sky state, this hook edits its fields in place from
 * VisualsModule settings and publishes the sun and moon angles to SkyGlowRenderer. Per-dimension
 * branches choose the colours: the overworld branch keeps RenderManager's state and may blend with
 * it, while the nether, end and fallback paths reset RenderManager. The overwrites run in a fixed
 * order, so later steps such as brightness scaling act on colours set earlier.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.VisualsModule;
import com.ralrorio.core.render.SkyGlowRenderer;
import com.ralrorio.core.render2.DimensionChecks;
import com.ralrorio.core.render2.RenderManager;
import com.ralrorio.core.render2.TintHelper;

import net.minecraft.class_12076;
import net.minecraft.class_12131;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_9975;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_9975.class)
public abstract class AmbienceSkyRenderingMixin {

    @Inject(method = "method_74926", at = @At("RETURN"))
    private void crescent$overrideSkyState(class_638 world, float tickDelta, class_4184 camera, class_12076 skyState, CallbackInfo ci) {
        VisualsModule visuals = VisualsModule.getInstance();
        // With no module instance nothing is changed, RenderManager included.
        if (visuals == null) {
            return;
        }
        if (!visuals.isEnabled()) {
            RenderManager.reset();
            return;
        }

        if (visuals.isStarFieldEnabled()) {
            skyState.field_63094 = 0.0f;
        }

        // The angles are copied on every call while the module is enabled, before any dimension
        // check, so SkyGlowRenderer receives them in every dimension.
        SkyGlowRenderer.sunAngle = skyState.field_63091;
        SkyGlowRenderer.moonAngle = skyState.field_64465;

        if (visuals.isCelestialEnabled()) {
            // The style is matched by the name of its enum constant; any name outside the five
            // listed leaves field_63096 unchanged.
            String style = visuals.getMoonPhase().name();
            switch (style) {
                case "Full":
                    skyState.field_63096 = class_12131.field_63425;
                    break;
                case "Gibbous":
                    skyState.field_63096 = class_12131.field_63432;
                    break;
                case "Half":
                    skyState.field_63096 = class_12131.field_63431;
                    break;
                case "Crescent":
                    skyState.field_63096 = class_12131.field_63430;
                    break;
                case "New":
                    skyState.field_63096 = class_12131.field_63429;
                    break;
                default:
                    break;
            }
        }

        if (DimensionChecks.isOverworld(world)) {
            if (visuals.isOverworldSkyTintEnabled()) {
                skyState.field_63097 = TintHelper.withFullAlpha(visuals.getOverworldSkyTintColor());
            }

            if (visuals.isTracersEnabled()) {
                // Only the top byte of the existing field_63095 is kept, and a zero alpha is
                // raised to 0xFF, so a tracers colour of 0x123456 over an alpha-less value gives
                // 0xFF123456.
                int alphaSky = skyState.field_63095 & 0xFF000000;
                if (alphaSky == 0) {
                    alphaSky = 0xFF000000;
                }
                skyState.field_63095 = alphaSky | (visuals.getTracersColor() & 0xFFFFFF);
                // When RenderManager reports active, field_63097 is blended with the full-alpha
                // tracers colour through TintHelper.blendColors with a factor of 0.55, rather than
                // replaced.
                if (RenderManager.isActive()) {
                    skyState.field_63097 = TintHelper.blendColors(skyState.field_63097,
                            TintHelper.withFullAlpha(visuals.getTracersColor()), 0.55f);
                }
            }

            if (visuals.isOverworldSkyTintEnabled() || visuals.isTracersEnabled()) {
                // The brightness factor is the sky brightness divided by 16, so a brightness of 8
                // passes 0.5 to scaleBrightness and 16 passes 1.0; this runs after the overworld sky and
                // tracers overwrites.
                float brightness = visuals.getSkyBrightness() / 16.0f;
                skyState.field_63097 = TintHelper.scaleBrightness(skyState.field_63097, brightness);
                skyState.field_63095 = TintHelper.scaleBrightness(skyState.field_63095, brightness);
            }

            // Returning here skips the final reset, so RenderManager keeps whatever state it holds
            // while in the overworld.
            return;
        }

        // The nether and end override field_63097 only when their own option is on, and each
        // resets RenderManager first; every other case falls through to the final reset.
        if (com.ralrorio.core.render2.DimensionChecks.isNether(world) && visuals.isNetherSkyTintEnabled()) {
            RenderManager.reset();
            skyState.field_63097 = TintHelper.withFullAlpha(visuals.getNetherSkyTintColor());
            return;
        }

        if (com.ralrorio.core.render2.DimensionChecks.isEnd(world) && visuals.isEndSkyTintEnabled()) {
            RenderManager.reset();
            skyState.field_63097 = TintHelper.withFullAlpha(visuals.getEndSkyTintColor());
            return;
        }

        RenderManager.reset();
    }
}
