/*
 * Holds the settings for a group of client-side look changes (sky, glow, sun and moon, clouds,
 * stars, rings, and water, lava, fire and plant tints) and exposes them through getters that
 * renderers read, with several percent settings scaled to fractions. The constructor builds every
 * setting, files them under parent toggles and tabs, registers a before-entities world-render
 * callback that calls three sky renderers, and publishes itself as the static instance. Enabling
 * and disabling refresh the world and compare a hash of the tint state, acting only when it
 * changed. onTick refreshes after a world change or a large jump. Choosing a preset render mode
 * overwrites many settings once and snaps the selector back to Custom. The text handed to each
 * setting and several packed colours come from static tables that the static initializer fills
 * before the constructor can read them.
 */
package com.ralrorio.core.module.modules;

import java.lang.ref.WeakReference;
import java.util.Objects;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.render2.RenderManager;
import com.ralrorio.util.StringDecoder;

import net.minecraft.class_638;

public final class VisualsModule extends Module {
    // opaque predicates of the obfuscated code: never set, so always false
    public static boolean bypassed;
    public static boolean debugFlag;

    // ==========================================
    // INSTANCE / SINGLETON
    // ==========================================

    private static VisualsModule instance;

    /**
     * Returns the most recently constructed module, or null before the constructor has run; each
     * construction overwrites it.
     */
    public static VisualsModule getInstance() {
        return instance;
    }

    // ==========================================
    // SETTINGS
    // ==========================================

    // --- Overworld Sky & Tracers ---
    private final BooleanSetting overworldSkyTintEnabled;
    private final ColorSetting overworldSkyTintColor;
    private final BooleanSetting tracersEnabled;
    private final ColorSetting tracersColor;
    private final DoubleSetting tracersWidth;
    private final DoubleSetting skyBrightness;

    // --- Nether Sky, End Sky, Clouds ---
    private final BooleanSetting netherSkyTintEnabled;
    private final ColorSetting netherSkyTintColor;
    private final BooleanSetting endSkyTintEnabled;
    private final ColorSetting endSkyTintColor;
    private final BooleanSetting customCloudsEnabled;
    private final ColorSetting cloudColor;

    // --- Render Mode & Glow ---
    private final EnumSetting<RenderMode2> renderMode;
    private final BooleanSetting glowEnabled;
    private final ColorSetting glowColor;
    private final DoubleSetting glowOpacity;
    private final DoubleSetting glowSpread;
    private final BooleanSetting glowHorizonFade;

    // --- Sun & Moon ---
    private final BooleanSetting celestialEnabled;
    private final DoubleSetting sunScale;
    private final DoubleSetting moonScale;
    private final EnumSetting<EspStyle> moonPhase;
    private final BooleanSetting sunGlowEnabled;
    private final ColorSetting sunGlowColor;

    // --- Cloud Type, Height, Speed & Opacity ---
    private final EnumSetting<CloudType> cloudType;
    private final DoubleSetting cloudHeight;
    private final DoubleSetting cloudSpeed;
    private final DoubleSetting cloudOpacity;

    // --- Star Field ---
    private final BooleanSetting starFieldEnabled;
    private final DoubleSetting starOpacity;
    private final DoubleSetting starCount;
    private final DoubleSetting starSize;
    private final DoubleSetting twinkleStrength;
    private final DoubleSetting twinkleSpeed;
    private final ColorSetting starColor;
    private final BooleanSetting daytimeStarsEnabled;

    // --- Orbit Rings ---
    private final BooleanSetting orbitRingsEnabled;
    private final ColorSetting ringStartColor;
    private final ColorSetting ringEndColor;
    private final DoubleSetting ringIntensity;
    private final DoubleSetting ringCount;
    private final DoubleSetting ringHeight;
    private final DoubleSetting ringArcWidth;
    private final DoubleSetting ringBaseAngle;
    private final DoubleSetting ringSpeed;
    private final BooleanSetting ringTimeFadeEnabled;
    private final BooleanSetting waterTintEnabled;

    // --- Misc visual effects ---
    private final ColorSetting waterTintColor;
    private final BooleanSetting lavaTintEnabled;
    private final ColorSetting lavaTintColor;
    private final BooleanSetting fireTintEnabled;
    private final ColorSetting fireTintColor;
    private final BooleanSetting foliageTintEnabled;
    private final ColorSetting foliageTintColor;
    private final BooleanSetting grassBlockTintEnabled;
    private final ColorSetting grassBlockTintColor;
    private final BooleanSetting grassTintEnabled;
    private final ColorSetting grassTintColor;
    private final BooleanSetting tallGrassTintEnabled;
    private final ColorSetting tallGrassTintColor;

    // ==========================================
    // CACHED STATE
    // ==========================================

    private int lastHash;
    /**
     * Set to true by onSettingsChanged and cleared by updateState; nothing else in this class
     * reads it.
     */
    private boolean dirty;
    /**
     * Weak, so holding the last seen world does not keep it reachable; onTick compares it by
     * identity with the current world, and get() returns null once it is cleared.
     */
    private WeakReference<class_638> lastWorld;
    /**
     * Chunk position of the player on the previous tick, compared in onTick to detect a jump of
     * more than 128 chunks on either axis.
     */
    private int lastChunkX;
    private int lastChunkZ;

    // ==========================================
    // CONSTRUCTOR
    // ==========================================

    public VisualsModule() {
        super(stringTable[54], stringTable[39], ModuleCategory.RENDER, false);

        // --- Overworld Sky ---
        overworldSkyTintEnabled = new BooleanSetting(stringTable[38], false);
        overworldSkyTintColor = new ColorSetting(stringTable[31], decodeValue(13941, 2305288062032682439L), false);
        tracersEnabled = new BooleanSetting(stringTable[25], false);
        tracersColor = new ColorSetting(stringTable[61], decodeValue(31828, 6823208592148387823L), false);
        // Every DoubleSetting here takes four numbers after its label, and in each one the third
        // lies within the range of the first two, as 10 lies between 0 and 128.
        tracersWidth = new DoubleSetting(stringTable[15], 0.0, 128.0, 10.0, 1.0);
        skyBrightness = new DoubleSetting(stringTable[67], 1.0, 64.0, 16.0, 1.0);

        // --- Nether Sky / End Sky / Clouds ---
        netherSkyTintEnabled = new BooleanSetting(stringTable[16], false);
        netherSkyTintColor = new ColorSetting(stringTable[34], decodeValue(773, 2686199586008901801L), false);
        endSkyTintEnabled = new BooleanSetting(stringTable[27], false);
        endSkyTintColor = new ColorSetting(stringTable[8], decodeValue(3997, 2439683984225379381L), false);
        customCloudsEnabled = new BooleanSetting(stringTable[41], false);
        // 0xFFFFFFFF read as ARGB is fully opaque white, the form the getArgb accessors below
        // return.
        cloudColor = new ColorSetting(stringTable[60], 0xFFFFFFFF, false);

        // --- Render Mode & Glow ---
        renderMode = new EnumSetting<>(stringTable[18],  RenderMode2.Custom);
        glowEnabled = new BooleanSetting(stringTable[23], false);
        // -30132 is the same packed value that preset 1 later passes to applyGlow, so that preset
        // keeps this default glow colour.
        glowColor = new ColorSetting(stringTable[13], -30132, false);
        glowOpacity = new DoubleSetting(stringTable[51], 5.0, 100.0, 60.0, 5.0);
        glowSpread = new DoubleSetting(stringTable[48], 5.0, 60.0, 20.0, 1.0);
        glowHorizonFade = new BooleanSetting(stringTable[64], true);

        // --- Sun & Moon ---
        celestialEnabled = new BooleanSetting(stringTable[33], false);
        sunScale = new DoubleSetting(stringTable[14], 25.0, 300.0, 100.0, 5.0);
        moonScale = new DoubleSetting(stringTable[49], 25.0, 300.0, 100.0, 5.0);
        moonPhase = new EnumSetting<>(stringTable[58],  EspStyle.Auto);
        sunGlowEnabled = new BooleanSetting(stringTable[43], false);
        sunGlowColor = new ColorSetting(stringTable[19], decodeValue(25641, 4734257617754345373L), false);

        // --- Cloud Type, Height, Speed & Opacity ---
        cloudType = new EnumSetting<>(stringTable[42],  CloudType.Vanilla);
        cloudHeight = new DoubleSetting(stringTable[21], 96.0, 320.0, 192.0, 4.0);
        cloudSpeed = new DoubleSetting(stringTable[36], 0.0, 300.0, 100.0, 10.0);
        cloudOpacity = new DoubleSetting(stringTable[55], 10.0, 100.0, 100.0, 5.0);

        // --- Star Field ---
        starFieldEnabled = new BooleanSetting(stringTable[53], false);
        starOpacity = new DoubleSetting(stringTable[52], 0.0, 100.0, 100.0, 5.0);
        starCount = new DoubleSetting(stringTable[28], 100.0, 3000.0, 1200.0, 50.0);
        starSize = new DoubleSetting(stringTable[26], 1.0, 30.0, 8.0, 1.0);
        twinkleStrength = new DoubleSetting(stringTable[6], 0.0, 100.0, 60.0, 5.0);
        twinkleSpeed = new DoubleSetting(stringTable[44], 10.0, 300.0, 100.0, 10.0);
        starColor = new ColorSetting(stringTable[50], 0xFFFFFFFF, false);
        daytimeStarsEnabled = new BooleanSetting(stringTable[1], false);

        // --- Orbit Rings ---
        orbitRingsEnabled = new BooleanSetting(stringTable[62], false);
        ringStartColor = new ColorSetting(stringTable[66], decodeValue(22925, 8529417990036910650L), false);
        ringEndColor = new ColorSetting(stringTable[4], decodeValue(28070, 4010269440581486110L), false);
        ringIntensity = new DoubleSetting(stringTable[11], 5.0, 100.0, 55.0, 5.0);
        ringCount = new DoubleSetting(stringTable[46], 1.0, 10.0, 5.0, 1.0);
        ringHeight = new DoubleSetting(stringTable[5], 5.0, 80.0, 45.0, 5.0);
        ringArcWidth = new DoubleSetting(stringTable[22], 30.0, 180.0, 120.0, 10.0);
        ringBaseAngle = new DoubleSetting(stringTable[68], 0.0, 60.0, 12.0, 1.0);
        ringSpeed = new DoubleSetting(stringTable[56], 0.0, 300.0, 100.0, 10.0);
        ringTimeFadeEnabled = new BooleanSetting(stringTable[10], true);
        waterTintEnabled = new BooleanSetting(stringTable[47], false);

        // --- Misc ---
        waterTintColor = new ColorSetting(stringTable[12], decodeValue(27917, 4985468182371321533L), false);
        lavaTintEnabled = new BooleanSetting(stringTable[30], false);
        lavaTintColor = new ColorSetting(stringTable[40], decodeValue(26068, 1866231382697332341L), false);
        fireTintEnabled = new BooleanSetting(stringTable[9], false);
        fireTintColor = new ColorSetting(stringTable[3], decodeValue(27877, 3261614206266230595L), false);
        foliageTintEnabled = new BooleanSetting(stringTable[37], false);
        foliageTintColor = new ColorSetting(stringTable[7], decodeValue(20081, 3918458466414454228L), false);
        grassBlockTintEnabled = new BooleanSetting(stringTable[17], false);
        grassBlockTintColor = new ColorSetting(stringTable[24], decodeValue(28194, 7955411066507150749L), false);
        grassTintEnabled = new BooleanSetting(stringTable[63], false);
        grassTintColor = new ColorSetting(stringTable[32], decodeValue(16678, 8951647114728598157L), false);
        tallGrassTintEnabled = new BooleanSetting(stringTable[69], false);
        tallGrassTintColor = new ColorSetting(stringTable[0], decodeValue(2191, 4506455931794367265L), false);

        // --- Cache initial state ---
        lastWorld = new WeakReference<>(null);
        // Both chunk fields start at the same table-derived value, but lastWorld starts empty. As
        // a result, the first tick that sees a world takes the world-changed branch and reseeds
        // them before any distance test.
        lastChunkX = decodeValue(15064, 3104288967036113266L);
        lastChunkZ = decodeValue(15064, 3104288967036113266L);

        // Each construction overwrites the shared instance and registers one more callback.
        // Building the module twice would therefore call the three renderers twice per event.
        instance = this;
        // The sky effects draw before the entities while the module is on.
        net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents.BEFORE_ENTITIES.register(context -> {
            // No enabled check is made at this point; the three renderers are called in this fixed
            // order every time the event fires, so any on/off test has to happen inside them.
            com.ralrorio.core.render.SkyGlowRenderer.render(context);
            com.ralrorio.core.render.StarFieldRenderer.renderSkyGlow(context);
            com.ralrorio.core.render.OrbitRingRenderer.render(context);
        });

        // Sets the order in which settings are handed to the base class, with renderMode first and
        // the tint toggles and their colours last.
        addSettings(
            renderMode,
            overworldSkyTintEnabled, overworldSkyTintColor,
            tracersEnabled, tracersColor, tracersWidth, skyBrightness,
            glowEnabled, glowColor, glowOpacity, glowSpread, glowHorizonFade,
            celestialEnabled, sunScale, moonScale, moonPhase, sunGlowEnabled, sunGlowColor,
            netherSkyTintEnabled, netherSkyTintColor,
            endSkyTintEnabled, endSkyTintColor,
            customCloudsEnabled, cloudColor,
            cloudType, cloudHeight, cloudSpeed, cloudOpacity,
            starFieldEnabled, starOpacity, starCount, starSize, twinkleStrength, twinkleSpeed, starColor, daytimeStarsEnabled,
            orbitRingsEnabled, ringStartColor, ringEndColor, ringIntensity, ringCount, ringHeight, ringArcWidth, ringBaseAngle, ringSpeed, ringTimeFadeEnabled, waterTintEnabled,
            waterTintColor, lavaTintEnabled, lavaTintColor, fireTintEnabled, fireTintColor,
            foliageTintEnabled, foliageTintColor, grassBlockTintEnabled, grassBlockTintColor,
            grassTintEnabled, grassTintColor, tallGrassTintEnabled, tallGrassTintColor
        );

        // Each parent toggle is given its dependents. tracersEnabled also owns skyBrightness.
        // waterTintEnabled is listed with the ring group in addSettings but owns only
        // waterTintColor.
        overworldSkyTintEnabled.children(overworldSkyTintColor);
        tracersEnabled.children(tracersColor, tracersWidth, skyBrightness);
        netherSkyTintEnabled.children(netherSkyTintColor);
        endSkyTintEnabled.children(endSkyTintColor);
        customCloudsEnabled.children(cloudColor, cloudType, cloudHeight, cloudSpeed, cloudOpacity);
        glowEnabled.children(glowColor, glowOpacity, glowSpread, glowHorizonFade);
        celestialEnabled.children(sunScale, moonScale, moonPhase, sunGlowEnabled, sunGlowColor);
        starFieldEnabled.children(starOpacity, starCount, starSize, twinkleStrength, twinkleSpeed, starColor, daytimeStarsEnabled);
        orbitRingsEnabled.children(ringStartColor, ringEndColor, ringIntensity, ringCount, ringHeight, ringArcWidth, ringBaseAngle, ringSpeed, ringTimeFadeEnabled);
        waterTintEnabled.children(waterTintColor);
        lavaTintEnabled.children(lavaTintColor);
        fireTintEnabled.children(fireTintColor);
        foliageTintEnabled.children(foliageTintColor);
        grassBlockTintEnabled.children(grassBlockTintColor);
        grassTintEnabled.children(grassTintColor);
        tallGrassTintEnabled.children(tallGrassTintColor);

        // Only renderMode and the parent toggles get a tab; children are not tagged. Several
        // toggles share one table entry: index 45 for the seven toggles from overworld sky through
        // celestial, 35 for lava and fire, and 29 for the three grass toggles.
        renderMode.tab(stringTable[20]);
        overworldSkyTintEnabled.tab(stringTable[45]);
        tracersEnabled.tab(stringTable[45]);
        netherSkyTintEnabled.tab(stringTable[45]);
        endSkyTintEnabled.tab(stringTable[45]);
        customCloudsEnabled.tab(stringTable[45]);
        glowEnabled.tab(stringTable[45]);
        celestialEnabled.tab(stringTable[45]);
        starFieldEnabled.tab(stringTable[65]);
        orbitRingsEnabled.tab(stringTable[57]);
        waterTintEnabled.tab(stringTable[59]);
        lavaTintEnabled.tab(stringTable[35]);
        fireTintEnabled.tab(stringTable[35]);
        foliageTintEnabled.tab(stringTable[2]);
        grassBlockTintEnabled.tab(stringTable[29]);
        grassTintEnabled.tab(stringTable[29]);
        tallGrassTintEnabled.tab(stringTable[29]);
        // Hashing with enabled false gives the tuple (-1, false, false, -1, -1). The first
        // updateState with every tracked tint off therefore produces the same hash and does
        // nothing.
        lastHash = computeStateHash(false);
    }

    // ==========================================
    // SETTING ACCESSORS
    // ==========================================

    public boolean isOverworldSkyTintEnabled() {
        return overworldSkyTintEnabled.getValue();
    }

    public int getOverworldSkyTintColor() {
        // getArgb returns the colour as one packed int; every colour getter in this class uses it.
        return overworldSkyTintColor.getArgb();
    }

    public boolean isTracersEnabled() {
        return tracersEnabled.getValue();
    }

    public int getTracersColor() {
        return tracersColor.getArgb();
    }

    public int getTracersWidth() {
        return tracersWidth.getIntValue();
    }

    public int getSkyBrightness() {
        return skyBrightness.getIntValue();
    }

    public boolean isNetherSkyTintEnabled() {
        return netherSkyTintEnabled.getValue();
    }

    public int getNetherSkyTintColor() {
        return netherSkyTintColor.getArgb();
    }

    public boolean isEndSkyTintEnabled() {
        return endSkyTintEnabled.getValue();
    }

    public int getEndSkyTintColor() {
        return endSkyTintColor.getArgb();
    }

    public boolean isCustomCloudsEnabled() {
        return customCloudsEnabled.getValue();
    }

    public int getCloudColor() {
        return cloudColor.getArgb();
    }

    public CloudType getCloudType() {
        // Falls back to Vanilla whenever custom clouds are off, even if cloudType holds another
        // choice. Every preset mode turns customCloudsEnabled on, which exposes the stored type.
        return customCloudsEnabled.getValue() ? cloudType.getValue() : CloudType.Vanilla;
    }

    public float getCloudHeight() {
        return cloudHeight.getFloatValue();
    }

    public float getCloudSpeed() {
        // Converts a percent to a multiplier: 100 returns 1.0f, 250 returns 2.5f and 0 returns 0.
        return cloudSpeed.getFloatValue() / 100.0f;
    }

    public float getCloudOpacity() {
        // Converts a percent to a fraction: the default 100 gives 1.0f and 35 gives 0.35f.
        return cloudOpacity.getFloatValue() / 100.0f;
    }

    public boolean isHaloEnabled() {
        // Reports glowEnabled under a different accessor name.
        return glowEnabled.getValue();
    }

    public int getGlowColor() {
        return glowColor.getArgb();
    }

    public float getGlowOpacity() {
        // The default 60 yields 0.6f, while glowSpread below is returned unscaled.
        return glowOpacity.getFloatValue() / 100.0f;
    }

    public float getGlowSpread() {
        return glowSpread.getFloatValue();
    }

    public boolean isHorizonFade() {
        return glowHorizonFade.getValue();
    }

    public boolean isCelestialEnabled() {
        return celestialEnabled.getValue();
    }

    public float getSunScale() {
        // A stored 150 becomes 1.5f; moonScale below uses the same division.
        return sunScale.getFloatValue() / 100.0f;
    }

    public float getMoonScale() {
        return moonScale.getFloatValue() / 100.0f;
    }

    public EspStyle getMoonPhase() {
        // Returned as stored, with no check of celestialEnabled, unlike isSunGlowEnabled.
        return moonPhase.getValue();
    }

    public boolean isSunGlowEnabled() {
        // Gated by its parent: with celestialEnabled off this returns false even if sunGlowEnabled
        // is on. Presets 1 and 2 switch both on.
        return celestialEnabled.getValue() ? sunGlowEnabled.getValue() : false;
    }

    public int getSunGlowColor() {
        return sunGlowColor.getArgb();
    }

    public boolean isStarFieldEnabled() {
        return starFieldEnabled.getValue();
    }

    public float getStarOpacity() {
        // Reads the raw double and divides as a float, so 55 gives 0.55f.
        return (float) starOpacity.getValue() / 100.0f;
    }

    public boolean isDaytimeStarsEnabled() {
        return daytimeStarsEnabled.getValue();
    }

    public int getStarCount() {
        return starCount.getIntValue();
    }

    public float getStarSize() {
        return (float) starSize.getValue();
    }

    public double getTwinkleStrength() {
        // Unlike the opacity getters, the twinkle and ring values are passed on as raw doubles,
        // leaving any percent conversion to the renderer.
        return twinkleStrength.getValue();
    }

    public double getTwinkleSpeed() {
        return twinkleSpeed.getValue();
    }

    public int getStarColor() {
        return starColor.getArgb();
    }

    public boolean isOrbitRingsEnabled() {
        return orbitRingsEnabled.getValue();
    }

    public int getRingStartColor() {
        return ringStartColor.getArgb();
    }

    public int getRingEndColor() {
        return ringEndColor.getArgb();
    }

    public double getRingIntensity() {
        return ringIntensity.getValue();
    }

    public int getRingCount() {
        return ringCount.getIntValue();
    }

    public float getRingHeight() {
        return (float) ringHeight.getValue();
    }

    public double getRingArcWidth() {
        return ringArcWidth.getValue();
    }

    public double getRingBaseAngle() {
        return ringBaseAngle.getValue();
    }

    public double getRingSpeed() {
        return ringSpeed.getValue();
    }

    public boolean isRingTimeFadeEnabled() {
        return ringTimeFadeEnabled.getValue();
    }

    public boolean isWaterTintEnabled() {
        return waterTintEnabled.getValue();
    }

    public int getWaterTintColor() {
        return waterTintColor.getArgb();
    }

    public boolean isLavaTintEnabled() {
        return lavaTintEnabled.getValue();
    }

    public int getLavaTintColor() {
        return lavaTintColor.getArgb();
    }

    public boolean isFireTintEnabled() {
        return fireTintEnabled.getValue();
    }

    public int getFireTintColor() {
        return fireTintColor.getArgb();
    }

    public boolean isFoliageTintEnabled() {
        return foliageTintEnabled.getValue();
    }

    public int getFoliageTintColor() {
        return foliageTintColor.getArgb();
    }

    public boolean isGrassBlockTintEnabled() {
        return grassBlockTintEnabled.getValue();
    }

    public int getGrassBlockTintColor() {
        return grassBlockTintColor.getArgb();
    }

    public boolean isGrassTintEnabled() {
        return grassTintEnabled.getValue();
    }

    public int getGrassTintColor() {
        return grassTintColor.getArgb();
    }

    public boolean isTallGrassTintEnabled() {
        return tallGrassTintEnabled.getValue();
    }

    public int getTallGrassTintColor() {
        return tallGrassTintColor.getArgb();
    }

    // ==========================================
    // MODULE LIFECYCLE
    // ==========================================

    @Override
    public void onEnable() {
        // Both lifecycle hooks run the same refresh-then-compare pair, and updateState takes its
        // enabled flag from isEnabled rather than assuming true.
        refreshWorld();
        updateState();
    }

    @Override
    public void onDisable() {
        // Only disabling resets RenderManager. The world refresh and hash comparison then follow,
        // as in onEnable.
        RenderManager.reset();
        refreshWorld();
        updateState();
    }

    @Override
    public void onSettingsChanged() {
        // A non-Custom choice acts as a one-shot preset. Its values are written into the other
        // settings, then the selector returns to Custom so the next settings change does not apply
        // it again.
        if (this.renderMode.getValue() != RenderMode2.Custom) {
            applyRenderMode(this.renderMode.getValue());
            this.renderMode.setValue(RenderMode2.Custom);
        }
        refreshWorld();
        // Only marks the state dirty. No hash comparison is made, so lastHash stays unchanged
        // until the next enable or disable.
        dirty = true;
    }

    // ==========================================
    // APPLY RENDER MODE
    // ==========================================

    private void applyRenderMode(RenderMode2 mode) {
        // Dispatches on enum position, not on the constant, so reordering RenderMode2 constants
        // changes which preset each name selects. Position 0 and any position above 4 fall to the
        // empty default.
        switch (mode.ordinal()) {
            // Applies glow with the constructor's default glow colour, opacity 70 and horizon fade
            // on, and enables stars, sun glow and the celestial group; ring settings keep their
            // current values.
            case 1 -> {
                applyOverworldSky(decodeValue(8399, 7170264818977311596L), decodeValue(29689, 8244399278321981508L));
                applyGlow(-30132, 70, true);
                cloudColor.setPacked( -13904);
                starFieldEnabled.setValue(true);
                sunGlowEnabled.setValue(true);
                celestialEnabled.setValue(true);
            }
            case 2 -> {
                // Passing 0 as the tracer colour turns tracers off and leaves tracersColor
                // untouched. This preset also disables glow and raises the star count to 1800.
                applyOverworldSky(decodeValue(6976, 1658219579771760866L), 0);
                glowEnabled.setValue(false);
                cloudColor.setPacked(decodeValue(10080, 6158572941459459271L));
                starFieldEnabled.setValue(true);
                starCount.setValue(1800.0);
                celestialEnabled.setValue(true);
                sunGlowEnabled.setValue(true);
            }
            case 3 -> {
                applyOverworldSky(decodeValue(17347, 7000534983672227962L), decodeValue(29138, 4127784347986844283L));
                // The same argument pair is decoded here for the glow colour and below for
                // ringEndColor, so both receive one value; horizon fade is turned off.
                applyGlow(decodeValue(30185, 3696640737045536344L), 80, false);
                cloudColor.setPacked(decodeValue(10665, 1861475299159671305L));
                starFieldEnabled.setValue(true);
                orbitRingsEnabled.setValue(true);
                ringStartColor.setPacked(decodeValue(465, 5175986504647355004L));
                ringEndColor.setPacked(decodeValue(30185, 3696640737045536344L));
            }
            case 4 -> {
                // Glow at opacity 50 with horizon fade on. Like preset 3, it turns on stars and
                // orbit rings and sets both ring colours.
                applyOverworldSky(decodeValue(30846, 8249268211846927309L), decodeValue(8018, 1385544263797093614L));
                applyGlow(decodeValue(1768, 5957715610906176839L), 50, true);
                cloudColor.setPacked(decodeValue(24866, 8825769234921278104L));
                starFieldEnabled.setValue(true);
                orbitRingsEnabled.setValue(true);
                ringStartColor.setPacked(decodeValue(18711, 2812683018851181218L));
                ringEndColor.setPacked(decodeValue(3362, 8285797683958654620L));
            }
            default -> {
            }
        }
        // Runs after every branch, including default, so any non-Custom mode turns custom clouds
        // on even when no preset case matched.
        customCloudsEnabled.setValue(true);
    }

    private void applyOverworldSky(int skyCol, int tracerCol) {
        overworldSkyTintEnabled.setValue(true);
        overworldSkyTintColor.setPacked(skyCol);
        // A tracer colour of 0 doubles as "no tracers": the toggle follows tracerCol != 0 and the
        // colour is written only when nonzero. A colour whose packed value is 0 therefore cannot
        // be set through this path.
        tracersEnabled.setValue(tracerCol != 0);
        if (tracerCol != 0) {
            tracersColor.setPacked(tracerCol);
        }
    }

    private void applyGlow(int colorPacked, int opacityValue, boolean horizonFade) {
        // Turns glow on and overwrites colour, opacity and fade; no preset touches glowSpread. The
        // int opacity widens to double for setValue.
        glowEnabled.setValue(true);
        glowColor.setPacked(colorPacked);
        glowOpacity.setValue(opacityValue);
        glowHorizonFade.setValue(horizonFade);
    }

    // ==========================================
    // TICK — cache refresh
    // ==========================================

    @Override
    public void onTick() {
        // Reset cached state while no world or player is loaded
        if (this.mc.field_1687 == null || this.mc.field_1724 == null) {
            // Clearing the reference makes the next tick with a world take the world-changed
            // branch, which reseeds the chunk fields from the player.
            lastWorld = new WeakReference<>(null);
            lastChunkX = lastChunkZ = decodeValue(30070, 4490547675391876818L);
            return;
        }

        // World changed
        if (this.mc.field_1687 != lastWorld.get()) {
            // For a new or first world: store it, seed the chunk position, refresh, and skip the
            // distance test this tick, since there is no earlier position in this world to compare
            // with.
            lastWorld = new WeakReference<>(this.mc.field_1687);
            // An arithmetic shift by 4 is a floor division by 16 that also holds for negatives:
            // block x 35 gives chunk 2 and block x -17 gives chunk -2.
            lastChunkX = mc.field_1724.method_31477() >> 4;
            lastChunkZ = mc.field_1724.method_31479() >> 4;
            refreshWorld();
            return;
        }

        // Check chunk region changes (threshold of 128 chunks)
        int currentChunkX = mc.field_1724.method_31477() >> 4;
        int currentChunkZ = mc.field_1724.method_31479() >> 4;
        // The distance is measured against the previous tick only, because the fields are
        // overwritten below every tick. A teleport from chunk 0 to 200 triggers a refresh, but
        // walking any distance does not, and a move of exactly 128 chunks does not either.
        if (Math.abs(currentChunkX - lastChunkX) > 128 || Math.abs(currentChunkZ - lastChunkZ) > 128) {
            refreshWorld();
        }
        // Updated even after a refresh, so each jump causes one refresh rather than one per tick.
        lastChunkX = currentChunkX;
        lastChunkZ = currentChunkZ;
    }

    // ==========================================
    // REFRESH WORLD
    // ==========================================

    private void refreshWorld() {
        // Does nothing without a world. method_23784 runs whenever a world exists, while the
        // second call is skipped when field_1769 is null.
        if (mc.field_1687 == null) {
            return;
        }
        mc.field_1687.method_23784();
        if (mc.field_1769 != null) {
            mc.field_1769.method_3279();
        }
    }

    // ==========================================
    // STATE CHANGE TRACKING
    // ==========================================

    private void updateState() {
        dirty = false;
        boolean enabled = isEnabled();
        // The hash covers only the five tint entries built in computeStateHash, so changes to any
        // other setting never pass the comparison below.
        int newHash = computeStateHash(enabled);

        // lastHash is updated before the call below, so the same state is not acted on a second
        // time even when that call is skipped.
        if (newHash != lastHash) {
            lastHash = newHash;
            // isInGame already requires method_18506 to return null. With that also required here,
            // the test reduces to: method_18506 returns null, and either a world is loaded or
            // field_1755 is non-null.
            if (!isInGame() && mc.method_18506() == null) {
                mc.method_1521();
            }
        }
    }

    /**
     * True when no world is loaded and neither a screen nor an overlay is shown.
     */
    private boolean isInGame() {
        // All three must be null together; any one being set makes this false.
        return this.mc.field_1687 == null && this.mc.field_1755 == null && this.mc.method_18506() == null;
    }

    /**
     * When disabled, the result is the fixed tuple (-1, false, false, -1, -1). When enabled,
     * grass-block, lava and fire contribute their colour only while their toggle is on, and grass
     * and tall grass contribute only their toggles. Their colours, along with every water, foliage
     * and sky setting, never change the hash.
     */
    private int computeStateHash(boolean enabled) {
        return Objects.hash(
            enabled ? grassBlockTintEnabled.getValue() ? grassBlockTintColor.getArgb() : -1 : -1,
            enabled ? grassTintEnabled.getValue() : false,
            enabled ? tallGrassTintEnabled.getValue() : false,
            enabled ? lavaTintEnabled.getValue() ? lavaTintColor.getArgb() : -1 : -1,
            enabled ? fireTintEnabled.getValue() ? fireTintColor.getArgb() : -1 : -1
        );
    }

    // ==========================================
    // DECODE HELPER
    // ==========================================

    private static int decodeValue(int i, long l) {
        // The index is i XORed with the low 15 bits of l and a constant. Callers must pass pairs
        // that land in 0..30, the length of keyTable and valueCache, or this throws
        // ArrayIndexOutOfBoundsException.
        int i1 = i ^ (int)(l & 0x7FFFL) ^ 0x2BA9;

        // Lazy per-index cache: null means not yet computed, and once a slot is filled, later
        // calls return it without recomputing.
        if (VisualsModule.valueCache[i1] == null) {
            // Only the low 32 bits of the XOR survive the int cast; the high halves of the key and
            // of l are discarded.
            VisualsModule.valueCache[i1] = (int)(VisualsModule.keyTable[i1] ^ l);
        }

        return VisualsModule.valueCache[i1];
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable leaves
        // unchanged, checked or not. The RuntimeException return type lets callers write throw
        // sneakyThrow(...) as a definite exit.
        throw (T) thrown;
    }

    // ==========================================
    // STATIC INITIALIZER — STRING & LONG TABLES
    // ==========================================

    private static final String[] stringTable;
    /**
     * 31 key words filled by the static initializer and indexed by decodeValue.
     */
    private static final long[] keyTable;
    /**
     * Boxed so that null can mark a slot that is not yet computed; it has the same length as
     * keyTable.
     */
    private static final Integer[] valueCache;

    static {
        // Any failure while building the tables escapes the initializer, so class initialization
        // fails. The JVM wraps a non-Error in ExceptionInInitializerError, and later uses of the
        // class raise NoClassDefFoundError.
        try {
            // Two blobs of length-prefixed segments, each segment XOR-masked by position
            String[] decodedStrings = new String[70];
            int stringCount = 0;
            int segmentLength = 16;
            for (int blob = 0; blob < 2; blob++) {
                String encoded = StringDecoder.decode("");
                int encodedLength = encoded.length();
                int offset = 0;
                while (true) {
                    char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
                    for (int index = 0; index < chars.length; index++) {
                        int mask = switch (index % 7) {
                            case 0 -> 13;
                            case 1 -> 33;
                            case 2 -> 86;
                            case 3 -> 7;
                            case 4 -> 80;
                            case 5 -> 17;
                            default -> 89;
                        };
                        chars[index] = (char) (chars[index] ^ mask);
                    }
                    decodedStrings[stringCount++] = new String(chars).intern();
                    offset += segmentLength;
                    if (offset >= encodedLength) {
                        break;
                    }
                    segmentLength = encoded.charAt(offset);
                    offset++;
                }
                segmentLength = 15;
            }

            // The constructor reads this table by position, with indices up to 69, so the order of
            // entries fixes which text each setting receives.
            stringTable = new String[]{
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
            };

            // Two blobs of 8-byte big-endian values, each XORed with a fixed key
            long[] keys = new long[31];
            // Fills keys in order across both blobs; together they must not yield more than 31
            // words, or the array store throws.
            int keyCount = 0;
            for (int blob = 0; blob < 2; blob++) {
                String encoded = StringDecoder.decode("");
                int encodedLength = encoded.length();
                int offset = 0;
                do {
                    // Each 8-character slice is turned into bytes with a charset named through
                    // StringDecoder. The do-while reads once before testing, so a blob shorter
                    // than 8 characters makes substring throw.
                    byte[] bytes = encoded.substring(offset, offset + 8).getBytes(StringDecoder.decode(""));
                    offset += 8;
                    // Assembles the bytes big-endian, with bytes[0] in the top 8 bits and bytes[7]
                    // in the bottom. Masking with 0xff stops sign extension, so a byte of -1
                    // contributes 0xff rather than a run of ones.
                    long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                            | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                            | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                            | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                    // Every word is XORed with the same 64-bit constant before storage;
                    // decodeValue later applies a second XOR with its own argument.
                    keys[keyCount++] = value ^ 2110185037933022104L;
                } while (offset < encodedLength);
            }
            keyTable = keys;
            // Allocated with every slot null; decodeValue fills slots on first use.
            valueCache = new Integer[31];
        } catch (Throwable thrown) {
            // Writing throw here lets the compiler see that this path ends, which satisfies
            // definite assignment of the final static tables.
            throw sneakyThrow(thrown);
        }
    }
}
