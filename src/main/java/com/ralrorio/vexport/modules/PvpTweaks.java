/*
 * Copies its settings into public static volatile fields, which the static helpers below combine
 * with the effect, texture path, sound path or arm being checked. Enabling, disabling and any
 * settings change all run applySettings. That method recomputes every field from the settings and
 * forces each one to false or 0 while the module is off.
 */
package com.ralrorio.vexport.modules;

import com.ralrorio.crypto.StringDecoder;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;

/**
 * Rendering tweaks: hides the nausea and darkness effects, matching textures and sounds,
 * and publishes the fire overlay offset and hand alpha values.
 */

public final class PvpTweaks extends com.ralrorio.core.module.Module {
    // Overlay
    private final BooleanSetting overlayToggle = new BooleanSetting(StringDecoder.decode(""), true);
    private final DoubleSetting fireOverlayOffsetSetting = new DoubleSetting(StringDecoder.decode(""), 0.0, 0.6, 0.3, 0.05);

    // Hand
    private final BooleanSetting handToggle = new BooleanSetting(StringDecoder.decode(""), true);
    private final DoubleSetting handAlphaSetting = new DoubleSetting(StringDecoder.decode(""), 0.0, 0.5, 0.2, 0.05);

    // Effects, textures and sounds
    private final BooleanSetting nauseaSetting = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting darknessSetting = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting textureSetting = new BooleanSetting(StringDecoder.decode(""), true);
    private final BooleanSetting soundSetting = new BooleanSetting(StringDecoder.decode(""), false);
    private final BooleanSetting soundAltSetting = new BooleanSetting(StringDecoder.decode(""), false);

    /**
     * Only applySettings writes these; volatile makes each write visible to any thread that reads
     * the fields through the helpers.
     */
    public static volatile boolean active = false;
    public static volatile boolean hideNausea = false;
    public static volatile boolean hideDarkness = false;
    public static volatile boolean hideTextures = false;
    public static volatile boolean hideSounds = false;
    public static volatile boolean hideSoundsAlt = false;
    public static volatile float fireOverlayOffset = 0.0f;
    public static volatile float handAlpha = 0.0f;

    public PvpTweaks() {
        super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.RENDER, false);
        addSettings(
                overlayToggle, fireOverlayOffsetSetting,
                handToggle, handAlphaSetting,
	    	    nauseaSetting, darknessSetting, textureSetting,
                soundSetting, soundAltSetting
        );
        // The numeric settings are shown only while their matching toggle is on.
        fireOverlayOffsetSetting.visibleWhen(overlayToggle::getValue);
        handAlphaSetting.visibleWhen(handToggle::getValue);
    }

    private void applySettings(boolean on) {
        active = on;
        // A toggle that is off gives 0 even when its number is set, and getHandOverlayAlpha
        // returns at once on 0.
        fireOverlayOffset = on && overlayToggle.getValue() ? (float) fireOverlayOffsetSetting.getValue() : 0.0f;
        handAlpha = on && handToggle.getValue() ? (float) handAlphaSetting.getValue() : 0.0f;
        hideNausea = on && nauseaSetting.getValue();
        hideDarkness = on && darknessSetting.getValue();
        hideTextures = on && textureSetting.getValue();
        hideSounds = on && soundSetting.getValue();
        hideSoundsAlt = on && soundAltSetting.getValue();
    }

    @Override public void onEnable()  { applySettings(true); }
    @Override public void onDisable() { applySettings(false); }

    @Override
    public void onSettingsChanged() {
        // Passing the current enabled state means a changed setting takes effect immediately,
        // while a disabled module still keeps every field off.
        applySettings(isEnabled());
    }

    public static boolean shouldHideEffect(net.minecraft.class_1309 entity, net.minecraft.class_6880<net.minecraft.class_1291> effect) {
        // Only effects on class_310's field_1724 are hidden; the same effect on any other entity
        // still counts as shown.
        return ((hideNausea && effect.method_55838(net.minecraft.class_1294.field_5916))
                || (hideDarkness && effect.method_55838(net.minecraft.class_1294.field_38092)))
                && entity == net.minecraft.class_310.method_1551().field_1724;
    }

    public static boolean shouldHideTexture(net.minecraft.class_2960 texture) {
        // While hideTextures is false, the path is never inspected.
        return hideTextures && texture.method_12832().contains(StringDecoder.decode(""));
    }

    public static boolean shouldHideSound(net.minecraft.class_2960 sound) {
        // A null id is never hidden.
        if (sound == null) return false;
        String path = sound.method_12832();
        // The first flag matches three path patterns, one of them by prefix, and the second flag
        // matches one exact path; a match on either side is enough.
        return (hideSounds && (path.equals(StringDecoder.decode(""))
                        || path.startsWith(StringDecoder.decode(""))
                        || path.equals(StringDecoder.decode(""))))
                || (hideSoundsAlt && path.equals(StringDecoder.decode("")));
    }

    public static float getHandOverlayAlpha(net.minecraft.class_1306 arm) {
        if (handAlpha <= 0.0f) return 0.0f;
        net.minecraft.class_746 player = net.minecraft.class_310.method_1551().field_1724;
        if (player == null) return 0.0f;
        // The hand is picked by comparing arm with method_6068: equal picks class_1268.field_5808,
        // anything else field_5810. The alpha is returned only when that hand's stack matches
        // class_1802.field_8255.
        if (player.method_5998(arm == player.method_6068() ? net.minecraft.class_1268.field_5808 : net.minecraft.class_1268.field_5810).method_31574(net.minecraft.class_1802.field_8255)) {
            return handAlpha;
        }
        return 0.0f;
    }
}
