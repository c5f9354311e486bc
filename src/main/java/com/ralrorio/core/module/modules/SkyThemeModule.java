package com.ralrorio.core.module.modules;

import com.ralrorio.core.config.ConfigManager;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.ActionSetting;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.module.setting.ModeSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.core.module.setting.StringSetting;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class SkyThemeModule extends Module {

    private static SkyThemeModule instance;

    private static final String[] strings;

    //<editor-fold desc="Module configurations">
    private final ModuleConfig painterlyData = new ModuleConfig(
            strings[1], strings[125], strings[38], strings[92]
    );
    private final ModuleConfig fantasyData = new ModuleConfig(
            strings[83], strings[76], strings[193], strings[121]
    );
    private final Map<ArtStyle, ModuleConfig> modeData = new EnumMap<>(ArtStyle.class);
    //</editor-fold>

    //<editor-fold desc="Module settings">
    private final EnumSetting<ArtStyle> modeSetting = new EnumSetting<>(strings[150], ArtStyle.Painterly);
    private final ModeSetting presetSelector = new ModeSetting(strings[120], strings[183], this::getPresetNames);
    private final StringSetting presetName = new StringSetting(strings[114], "", 24);
    private final ActionSetting saveButton = new ActionSetting(strings[182], this::getImportLabel, this::savePreset);
    private final ActionSetting deleteButton = new ActionSetting(strings[138], this::getDeleteLabel, this::deletePreset);
    private final ActionSetting importButton = new ActionSetting(strings[144], this::getSaveLabel, this::importPreset);

    //<editor-fold desc="Painterly settings">
    private final DoubleSetting outlineWidth = createSlider(painterlyData, strings[169], strings[51], 3, 16, 1);
    private final DoubleSetting glowRadius = createSlider(painterlyData, strings[110], strings[22], 0, 3, 0.05D);
    private final DoubleSetting pulseSpeed = createSlider(painterlyData, strings[26], strings[35], 1, 12, 0.1D);
    private final DoubleSetting fadeSpeed = createSlider(painterlyData, strings[29], strings[9], 1, 12, 0.1D);

    private final BooleanSetting trailToggle = createToggle(painterlyData, strings[166], strings[79]);
    private final DoubleSetting trailLength = createSlider(painterlyData, strings[43], strings[52], 0, 1, 0.01D);
    private final DoubleSetting trailSpacing = createSlider(painterlyData, strings[210], strings[161], 0, 150, 1);
    private final DoubleSetting trailFade = createSlider(painterlyData, strings[156], strings[101], 2, 5, 1);
    private final ColorSetting trailColor = createColor(painterlyData, strings[181], strings[196]);
    private final ColorSetting trailAccent = createColor(painterlyData, strings[126], strings[108]);

    private final BooleanSetting shadowToggle = createToggle(painterlyData, strings[41], strings[208]);
    private final DoubleSetting shadowOffset = createSlider(painterlyData, strings[36], strings[209], 0.05D, 0.45D, 0.01D);

    private final BooleanSetting outlineToggle = createToggle(painterlyData, strings[61], strings[53]);
    private final DoubleSetting outlineAlpha = createSlider(painterlyData, strings[94], strings[44], 0, 1, 0.01D);
    private final DoubleSetting outlineSoftness = createSlider(painterlyData, strings[66], strings[170], 0, 1, 0.01D);

    private final BooleanSetting particleToggle = createToggle(painterlyData, strings[136], strings[3]);
    private final DoubleSetting particleCount = createSlider(painterlyData, strings[157], strings[50], 0, 2, 0.01D);

    private final BooleanSetting tracerToggle = createToggle(painterlyData, strings[67], strings[165]);
    private final DoubleSetting tracerLength = createSlider(painterlyData, strings[171], strings[148], 0, 2, 0.01D);
    private final ColorSetting tracerColor = createColor(painterlyData, strings[129], strings[5]);
    private final ColorSetting tracerAccent = createColor(painterlyData, strings[90], strings[143]);

    private final BooleanSetting glowToggle = createToggle(painterlyData, strings[47], strings[190]);
    private final DoubleSetting glowIntensity = createSlider(painterlyData, strings[211], strings[20], 0, 1, 0.01D);
    //</editor-fold>

    //<editor-fold desc="Fantasy settings">
    private final BooleanSetting chamsToggle = createToggle(fantasyData, strings[158], strings[48]);
    private final DoubleSetting chamsScale = createSlider(fantasyData, strings[163], strings[62], 0.3D, 8, 0.05D);
    private final DoubleSetting chamsTilt = createSlider(fantasyData, strings[133], strings[45], -60, 60, 1);
    private final DoubleSetting chamsSpread = createSlider(fantasyData, strings[30], strings[55], 0.1D, 4, 0.01D);
    private final DoubleSetting chamsOffset = createSlider(fantasyData, strings[105], strings[154], 0, 2, 0.01D);
    private final DoubleSetting chamsFade = createSlider(fantasyData, strings[106], strings[63], 0, 3, 0.01D);
    private final DoubleSetting chamsThickness = createSlider(fantasyData, strings[135], strings[127], 0.3D, 30, 0.1D);
    private final ColorSetting chamsBaseColor = createColor(fantasyData, strings[207], strings[180]);
    private final ColorSetting chamsAccentColor = createColor(fantasyData, strings[184], strings[77]);
    private final ColorSetting chamsHighlightColor = createColor(fantasyData, strings[162], strings[91]);

    private final BooleanSetting particlesToggle = createToggle(fantasyData, strings[167], strings[115]);
    private final DoubleSetting particlesSpeed = createSlider(fantasyData, strings[98], strings[81], 0, 360, 0.1D);
    private final DoubleSetting particlesSpread = createSlider(fantasyData, strings[152], strings[25], -20, 60, 0.1D);
    private final DoubleSetting particlesSize = createSlider(fantasyData, strings[70], strings[19], 3, 40, 0.5D);
    private final DoubleSetting particlesDrift = createSlider(fantasyData, strings[16], strings[93], 0, 3, 0.01D);
    private final DoubleSetting particlesFade = createSlider(fantasyData, strings[189], strings[142], 0, 1, 0.01D);
    private final ColorSetting particlesColor = createColor(fantasyData, strings[123], strings[188]);
    private final ColorSetting particlesAccent = createColor(fantasyData, strings[109], strings[39]);
    private final ColorSetting particlesHighlight = createColor(fantasyData, strings[8], strings[42]);

    private final DoubleSetting starsScale = createSlider(fantasyData, strings[174], strings[141], 0, 3, 0.01D);
    private final DoubleSetting starsAngle = createSlider(fantasyData, strings[202], strings[10], 0, 175, 1);
    private final DoubleSetting starsRotation = createSlider(fantasyData, strings[54], strings[24], 0, 360, 1);
    private final BooleanSetting starsToggle = createToggle(fantasyData, strings[205], strings[179]);
    private final DoubleSetting starsTilt = createSlider(fantasyData, strings[18], strings[131], -60, 60, 0.5D);
    private final DoubleSetting starsSlant = createSlider(fantasyData, strings[111], strings[58], -90, 90, 0.5D);
    private final DoubleSetting starsLift = createSlider(fantasyData, strings[194], strings[32], 1.05D, 3, 0.01D);
    private final DoubleSetting starsBrightness = createSlider(fantasyData, strings[175], strings[11], 1.2D, 4, 0.01D);
    private final DoubleSetting starsTwinkle = createSlider(fantasyData, strings[197], strings[13], 0, 1.5D, 0.01D);
    private final ColorSetting starsColor = createColor(fantasyData, strings[191], strings[80]);

    private final BooleanSetting cloudsToggle = createToggle(fantasyData, strings[37], strings[104]);
    private final DoubleSetting cloudsSpeed = createSlider(fantasyData, strings[199], strings[195], 0, 360, 0.1D);
    private final DoubleSetting cloudsHeight = createSlider(fantasyData, strings[68], strings[159], -10, 85, 0.1D);
    private final DoubleSetting cloudsDensity = createSlider(fantasyData, strings[203], strings[14], 0.5D, 10, 0.05D);
    private final ColorSetting cloudsColor = createColor(fantasyData, strings[73], strings[46]);
    private final BooleanSetting cloudsSoftness = createToggle(fantasyData, strings[85], strings[139]);
    private final DoubleSetting cloudsFade = createSlider(fantasyData, strings[60], strings[64], 0, 3, 0.01D);
    private final DoubleSetting cloudsOpacity = createSlider(fantasyData, strings[71], strings[69], 0.1D, 1.5D, 0.01D);
    private final DoubleSetting cloudsDepth = createSlider(fantasyData, strings[117], strings[88], 0, 2, 0.01D);
    private final DoubleSetting cloudsRotation = createSlider(fantasyData, strings[185], strings[192], 0, 360, 1);
    private final DoubleSetting cloudsTilt = createSlider(fantasyData, strings[56], strings[186], -90, 90, 1);
    private final ColorSetting cloudsShadeColor = createColor(fantasyData, strings[57], strings[160]);
    private final ColorSetting cloudsAccent = createColor(fantasyData, strings[122], strings[113]);
    private final ColorSetting cloudsHighlight = createColor(fantasyData, strings[72], strings[178]);

    private final BooleanSetting fogToggle = createToggle(fantasyData, strings[0], strings[119]);
    private final DoubleSetting fogDensity = createSlider(fantasyData, strings[87], strings[116], 0, 1, 0.01D);
    private final DoubleSetting fogDistance = createSlider(fantasyData, strings[112], strings[64], 0, 3, 0.01D);
    private final DoubleSetting fogFade = createSlider(fantasyData, strings[6], strings[176], 0, 1, 0.01D);

    private final BooleanSetting nebulaToggle = createToggle(fantasyData, strings[168], strings[130]);
    private final DoubleSetting stripeWidth = createSlider(fantasyData, strings[124], strings[96], 0, 4, 0.01D);
    private final DoubleSetting stripeFade = createSlider(fantasyData, strings[7], strings[15], 0, 1, 0.01D);
    private final DoubleSetting stripeCount = createSlider(fantasyData, strings[206], strings[200], 1, 14, 0.1D);
    private final DoubleSetting stripeAngle = createSlider(fantasyData, strings[164], strings[84], 0, 360, 1);
    private final DoubleSetting stripeAlpha = createSlider(fantasyData, strings[140], strings[40], 0, 4, 0.01D);
    private final ColorSetting starColor = createColor(fantasyData, strings[137], strings[198]);
    private final ColorSetting starAccent = createColor(fantasyData, strings[74], strings[95]);
    private final ColorSetting starHighlight = createColor(fantasyData, strings[100], strings[147]);

    private final BooleanSetting nebulaSwitch = createToggle(fantasyData, strings[99], strings[97]);
    private final DoubleSetting nebulaDensity = createSlider(fantasyData, strings[132], strings[75], 0, 1, 0.01D);
    //</editor-fold>

    private final DoubleSetting scale = new DoubleSetting(strings[103], 50, 100, 100, 5);
    //</editor-fold>

    private ArtStyle lastMode = ArtStyle.Painterly;
    private String toastMessage;
    private String toastKey;
    private long toastExpiry;

    private static final long colorMask = 0x38C90B657EB1D854L ^ 0x2552383B81B1D854L;
    private static final long toastDuration = 0x5987350DA53A993AL ^ 0x5987350DA53A9EEAL;

    public static SkyThemeModule getInstance() {
        return instance;
    }

    public SkyThemeModule() {
        super(
                strings[201],
                strings[23],
                ModuleCategory.RENDER,
                false
        );
        instance = this;

        // Register all settings
        addSettings(
                modeSetting,
                presetSelector,
                presetName,
                saveButton,
                deleteButton,
                importButton,
                outlineWidth,
                glowRadius,
                pulseSpeed,
                fadeSpeed,
                trailToggle,
                trailLength,
                trailSpacing,
                trailFade,
                trailColor,
                trailAccent,
                shadowToggle,
                shadowOffset,
                outlineToggle,
                outlineAlpha,
                outlineSoftness,
                particleToggle,
                particleCount,
                tracerToggle,
                tracerLength,
                tracerColor,
                tracerAccent,
                glowToggle,
                glowIntensity,
                chamsToggle,
                chamsScale,
                chamsTilt,
                chamsSpread,
                chamsOffset,
                chamsFade,
                chamsThickness,
                chamsBaseColor,
                chamsAccentColor,
                chamsHighlightColor,
                particlesToggle,
                particlesSpeed,
                particlesSpread,
                particlesSize,
                particlesDrift,
                particlesFade,
                particlesColor,
                particlesAccent,
                particlesHighlight,
                starsScale,
                starsAngle,
                starsRotation,
                starsToggle,
                starsTilt,
                starsSlant,
                starsLift,
                starsBrightness,
                starsTwinkle,
                starsColor,
                cloudsToggle,
                cloudsSpeed,
                cloudsHeight,
                cloudsDensity,
                cloudsColor,
                cloudsSoftness,
                cloudsFade,
                cloudsOpacity,
                cloudsDepth,
                cloudsRotation,
                cloudsTilt,
                cloudsShadeColor,
                cloudsAccent,
                cloudsHighlight,
                fogToggle,
                fogDensity,
                fogDistance,
                fogFade,
                nebulaToggle,
                stripeWidth,
                stripeFade,
                stripeCount,
                stripeAngle,
                stripeAlpha,
                starColor,
                starAccent,
                starHighlight,
                nebulaSwitch,
                nebulaDensity,
                scale
        );

        // Add submenu structure
        Setting[] basePainterly = new Setting[]{
                outlineWidth, glowRadius, pulseSpeed, fadeSpeed, trailToggle, shadowToggle, outlineToggle, particleToggle, tracerToggle, glowToggle
        };
        Setting[] groups = new Setting[]{
                chamsToggle, particlesToggle, cloudsToggle, cloudsSoftness, fogToggle, nebulaToggle, nebulaSwitch
        };

        modeSetting.children(presetSelector);
        modeSetting.children(basePainterly);
        modeSetting.children(groups);

        presetSelector.children(presetName, saveButton, deleteButton, importButton);
        trailToggle.children(trailLength, trailSpacing, trailFade, trailColor, trailAccent);
        boolean boolVar = ModuleFlags.debugFlag;
        shadowToggle.children(shadowOffset);
        outlineToggle.children(outlineAlpha, outlineSoftness);
        particleToggle.children(particleCount);
        tracerToggle.children(tracerLength, tracerColor, tracerAccent);
        glowToggle.children(glowIntensity);
        chamsToggle.children(chamsScale, chamsTilt, chamsSpread, chamsOffset, chamsFade, chamsThickness, chamsBaseColor, chamsAccentColor, chamsHighlightColor);
        particlesToggle.children(particlesSpeed, particlesSpread, particlesSize, particlesDrift, particlesFade, particlesColor, particlesAccent, particlesHighlight, starsScale, starsAngle, starsRotation, starsToggle);
        starsToggle.children(starsTilt, starsSlant, starsLift, starsBrightness, starsTwinkle, starsColor);
        cloudsToggle.children(cloudsSpeed, cloudsHeight, cloudsDensity, cloudsColor);
        cloudsSoftness.children(cloudsFade, cloudsOpacity, cloudsDepth, cloudsRotation, cloudsTilt, cloudsShadeColor, cloudsAccent, cloudsHighlight);
        fogToggle.children(fogDensity, fogDistance, fogFade);
        nebulaToggle.children(stripeWidth, stripeFade, stripeCount, stripeAngle, stripeAlpha, starColor, starAccent, starHighlight);
        nebulaSwitch.children(nebulaDensity);

        for (Setting setting : basePainterly) {
            setting.visibleWhen(this::isPainterly);
            if (boolVar) break;
            if (boolVar) Module.sharedFlag = Module.sharedFlag == false;
        }
        for (Setting setting : groups) {
            if (boolVar) break;
            setting.visibleWhen(this::isFantasy);
        }

        modeData.put(ArtStyle.Painterly, painterlyData);
        modeData.put(ArtStyle.Fantasy, fantasyData);

        for (ArtStyle style : ArtStyle.values()) {
            if (boolVar) break;
            if (!style.isAvailable()) continue;
            ModuleConfig config = new ModuleConfig(style.id);
            modeData.put(style, config);
            for (Setting setting : collectPresetSettings(config)) {
                setting.visibleWhen(() -> isModeSelected(style));
                modeSetting.children(setting);
                if (boolVar) break;
            }
            if (boolVar) break;
        }

        for (ModuleConfig config : modeData.values()) {
            selectPreset(config, config.defaultKey);
            if (boolVar) break;
        }
    }

    private List<Setting> collectPresetSettings(ModuleConfig preset) {
        boolean boolVar = ModuleFlags.debugFlag;
        List result = new ArrayList<>();
        for (JsonElement entry : preset.entries) {
            JsonObject params = entry.getAsJsonObject();
            String groupName = params.has(strings[172]) ? params.get(strings[118]).getAsString() : null;
            Setting parent = null;
            List children = new ArrayList<>();

            for (JsonElement uniformEntry : params.getAsJsonArray(strings[107])) {
                JsonObject u = uniformEntry.getAsJsonObject();
                String name = u.get(strings[177]).getAsString();
                String type = u.get(strings[134]).getAsString();
                String display = u.get(strings[2]).getAsString();
                // Uniform kind: 0 = slider, 1 = toggle, anything else = color
                int kind = -1;
                switch (type.hashCode()) {
                    case 109446:
                        if (type.equals(strings[86])) {
                            kind = 0;
                        }
                        break;
                    case 3029738:
                        if (type.equals(strings[12])) {
                            kind = 1;
                        }
                        break;
                    default:
                        break;
                }
                Setting created;
                switch (kind) {
                    case 0:
                        created = createSlider(preset, name, display, u.get(strings[65]).getAsDouble(), u.get(strings[28]).getAsDouble(), u.get(strings[187]).getAsDouble());
                        break;
                    case 1:
                        created = createToggle(preset, name, display);
                        break;
                    default:
                        created = createColor(preset, name, display);
                        break;
                }
                Setting setting = created;
                preset.uniforms.add(new SkyModule.Uniform(name, type.equals(strings[128]), type.equals(strings[145])));
                if (boolVar) break;
                addSettings(setting);
                if (name.equals(groupName)) {
                    parent = setting;
                    if (boolVar) break;
                } else {
                    children.add(setting);
                    if (boolVar) break;
                }
                if (boolVar) break;
            }

            if (parent != null) {
                parent.children((Setting[]) children.toArray(new Setting[0]));
                result.add(parent);
            }
            result.addAll(children);
            if (boolVar) break;
        }
        return result;
    }

    public ArtStyle getMode() {
        return this.modeSetting.getValue();
    }

    public float getScale() {
        return this.scale.getFloatValue() / 100;
    }

    private ModuleConfig currentData() {
        return this.modeData.get(this.modeSetting.getValue());
    }

    public List<SkyModule.Uniform> getUniforms() {
        return this.currentData().uniforms;
    }

    public int getColor(String key) {
        boolean boolVar = ModuleFlags.debugFlag;
        JsonElement element = currentData().extras.get(key);
        if (boolVar || element == null) {
            element = currentData().extras.get(strings[33]);
            if (boolVar || element == null) {
                return 0;
            }
        }
        String value = element.getAsString();
        Integer parsed = parseHexColor(value);
        return parsed == null ? getInt(value) : parsed.intValue();
    }

    public float getFloat(String name) {
        boolean boolVar = ModuleFlags.debugFlag;
        ModuleConfig config = currentData();
        Object setting = config.settings.get(name);
        if (setting instanceof DoubleSetting) {
            return ((DoubleSetting) setting).getFloatValue();
        }
        JsonElement el = config.current.get(name);
        if (boolVar || el == null) {
            return 0;
        }
        return el.getAsFloat();
    }

    public boolean getBoolean(String name) {
        boolean boolVar = ModuleFlags.debugFlag;
        ModuleConfig preset = currentData();
        Object setting = preset.settings.get(name);
        if (setting instanceof BooleanSetting) {
            return ((BooleanSetting) setting).getValue();
        }

        JsonElement el = preset.current.get(name);
        if (boolVar || el == null) {
            return false;
        }
        return el.getAsBoolean() == true;
    }

    public int getInt(String name) {
        boolean boolVar = ModuleFlags.debugFlag;
        ModuleConfig preset = currentData();
        Object setting = preset.settings.get(name);
        if (setting instanceof ColorSetting) {
            return ((ColorSetting) setting).getArgb();
        }

        JsonElement element = preset.current.get(name);
        String hex = element == null ? null : element.getAsString();
        Integer color = parseHexColor(hex);
        if (boolVar || color == null) {
            return 0;
        }
        return color;
    }

    private static DoubleSetting createSlider(ModuleConfig config, String key, String name, double min, double max, double step) {
        JsonElement defaultValue = config.defaults.get(key);
        double value = defaultValue.getAsDouble();
        DoubleSetting slider = new DoubleSetting(name, min, max, value, step);
        config.settings.put(key, slider);
        return slider;
    }

    private static BooleanSetting createToggle(ModuleConfig config, String key, String name) {
        JsonElement element = config.defaults.get(key);
        boolean enabled = element.getAsBoolean();
        BooleanSetting toggle = new BooleanSetting(name, enabled);
        config.settings.put(key, toggle);
        return toggle;
    }

    private static ColorSetting createColor(ModuleConfig config, String key, String name) {
        JsonElement element = config.defaults.get(key);
        String hex = element.getAsString();
        Integer color = parseHexColor(hex);
        int value = color | (int) colorMask;
        ColorSetting colorSetting = new ColorSetting(name, value, false);
        config.settings.put(key, colorSetting);
        return colorSetting;
    }

    static Integer parseHexColor(String hex) {
        boolean boolVar = ModuleFlags.debugFlag;
        if (boolVar || hex == null) {
            return null;
        }
        int length = hex.length();
        boolean valid;
        if (boolVar) {
            valid = (1 == length);
        } else {
            valid = length == 7;
        }
        if (!valid) return null;
        else {
            char c = hex.charAt(0);
            if (boolVar) valid = (35 == c); else valid = (c == '#');
            if (boolVar || !valid) {
                return null;
            }
            String digits = hex.substring(1);
            int radix = 16;
            try {
                return Integer.parseInt(digits, radix);
            } catch (NumberFormatException ex) {
                return null;
            }
        }
    }

    private List<String> getPresetNames() {
        ModuleConfig config = currentData();
        List list = new ArrayList(config.presets.keySet());
        list.addAll(config.subConfigs.keySet());
        return list;
    }

    private void selectPreset(ModuleConfig preset, String name) {
        preset.selected = name;
        preset.version = preset.hash();
        if (preset == currentData()) {
            this.presetSelector.setValue(name);
        }
    }

    @Override
    public void onSettingsChanged() {
        boolean boolVar = ModuleFlags.debugFlag;
        ModuleConfig config = currentData();
        if (!boolVar && this.modeSetting.getValue() != lastMode) {
            lastMode = this.modeSetting.getValue();
            this.presetSelector.setValue(config.selected);
        } else {
            String sel = this.presetSelector.getValue();
            if (!sel.equals(config.selected)) {
                JsonObject selected;
                if (config.presets.has(sel)) {
                    selected = config.presets.getAsJsonObject(sel);
                } else {
                    selected = config.subConfigs.get(sel);
                }

                if (selected != null) {
                    config.applyJson(selected);
                }
                this.selectPreset(config, sel);
                return;
            }
            if (sel.equals(strings[27])) {
                return;
            }

            int hv = config.hash();
            if (hv != config.version) {
                this.selectPreset(config, strings[146]);
            }
        }
    }

    private void savePreset() {
        ModuleConfig config = currentData();
        String name = this.presetName.getValue().trim();
        if (name.isEmpty()) {
            this.showMessage(strings[31], strings[155]);
        } else if (config.presets.has(name) || name.equals(strings[146])) {
            this.showMessage(strings[31], strings[102]);
        } else {
            JsonObject saved = config.toJson();
            config.subConfigs.put(name, saved);
            this.presetName.setValue("");
            this.selectPreset(config, name);
            ConfigManager.save();
            this.showMessage(strings[31], strings[4]);
        }
    }

    private void deletePreset() {
        boolean boolVar = ModuleFlags.debugFlag;
        ModuleConfig config = currentData();
        if (!boolVar && config.subConfigs.remove(this.presetSelector.getValue()) != null) {
            this.selectPreset(config, strings[146]);
            ConfigManager.save();
        }
    }

    private void importPreset() {
        boolean boolVar = ModuleFlags.debugFlag;
        ModuleConfig config = currentData();
        try {
            JsonElement element = JsonParser.parseString(mc.field_1774.method_1460());
            JsonObject json = element.getAsJsonObject();
            if (boolVar) {
                return;
            }
            if (json.has(strings[78]) && !config.moduleName.equals(json.get(strings[149]).getAsString())) {
                String name = config.moduleName;
                this.showMessage(strings[34], strings[173] + name + strings[17]);
            } else {
                config.applyJson(json);
                this.selectPreset(config, strings[146]);
                ConfigManager.save();
                this.showMessage(strings[204], strings[49]);
            }
        } catch (RuntimeException ex) {
            this.showMessage(strings[204], strings[151]);
        }
    }

    private void showMessage(String key, String message) {
        this.toastMessage = message;
        this.toastKey = key;
        this.toastExpiry = System.currentTimeMillis() + toastDuration;
    }

    private String getMessage(String key, String base) {
        if (key.equals(this.toastKey)) {
            long time = System.currentTimeMillis();
            if (time < this.toastExpiry) {
                return this.toastMessage;
            }
        }
        return base;
    }

    @Override
    public void resetDefaults(String prefix) {
        boolean boolVar = ModuleFlags.debugFlag;
        super.resetDefaults(prefix);
        this.lastMode = this.modeSetting.getValue();
        for (ModuleConfig config : this.modeData.values()) {
            config.current = config.defaults.deepCopy();
            this.selectPreset(config, config.defaultKey);
            if (boolVar) break;
        }
    }

    @Override
    public void writeExtra(JsonObject object) {
        boolean boolVar = ModuleFlags.debugFlag;
        for (ModuleConfig config : this.modeData.values()) {
            object.add(config.moduleName, config.toJson());
            JsonObject subConfigsJson = new JsonObject();
            for (Map.Entry entry : config.subConfigs.entrySet()) {
                subConfigsJson.add((String) entry.getKey(), (JsonElement) entry.getValue());
                if (boolVar) break;
            }
            object.add(config.jsonPath, subConfigsJson);
            object.addProperty(config.altPath, config.selected);
            if (boolVar) break;
        }
    }

    @Override
    public void readExtra(JsonObject object) {
        boolean boolVar = ModuleFlags.debugFlag;
        this.lastMode = this.modeSetting.getValue();
        for (ModuleConfig config : this.modeData.values()) {
            if (boolVar) return;
            JsonElement moduleElement = object.get(config.moduleName);
            if (moduleElement instanceof JsonObject) {
                config.applyJson(moduleElement.getAsJsonObject());
            }
            config.subConfigs.clear();
            JsonElement subConfigs = object.get(config.jsonPath);
            if (subConfigs instanceof JsonObject) {
                for (Map.Entry<String, JsonElement> entry : subConfigs.getAsJsonObject().entrySet()) {
                    if (boolVar) break;
                    JsonObject preset = null;

                    JsonElement element = entry.getValue();
                    if (element instanceof JsonObject) {
                        preset = (JsonObject) element;
                    }

                    if (preset != null) {
                        config.subConfigs.put(entry.getKey(), preset);
                    }
                    if (boolVar) break;
                }
            }
            if (object.has(config.altPath)) {
                String selected = object.get(config.altPath).getAsString();
                this.selectPreset(config, selected);
            }
            if (boolVar) break;
        }
        this.presetSelector.setValue(currentData().selected);
    }

    private Boolean isModeSelected(ArtStyle style) {
        return this.modeSetting.getValue() == style;
    }

    private Boolean isFantasy() {
        return this.modeSetting.getValue() == ArtStyle.Fantasy;
    }

    private Boolean isPainterly() {
        return this.modeSetting.getValue() == ArtStyle.Painterly;
    }

    private String getSaveLabel() {
        String expected = strings[59];
        return this.getMessage(strings[204], expected);
    }

    private String getDeleteLabel() {
        String base = strings[82];
        ModuleConfig config = this.currentData();
        if (config.subConfigs.containsKey(this.presetSelector.getValue())) {
            base = strings[21];
        }
        return base;
    }

    private String getImportLabel() {
        String base = strings[153];
        return this.getMessage(strings[89], base);
    }

    static {
        String[] decoded = new String[212];
        int count = 0;
        String source;
        int length = (source = StringDecoder.decode("")).length();
        char chunkLength = '\u0007';
        int position = -1;
        decoding:
        while (true) {
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 49;
                            break;
                        case 1:
                            key = 127;
                            break;
                        case 2:
                            key = 64;
                            break;
                        case 3:
                            key = 35;
                            break;
                        case 4:
                            key = 111;
                            break;
                        case 5:
                            key = 30;
                            break;
                        default:
                            key = 105;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ key);
                }
                String value = new String(chars).intern();
                switch (currentPass) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = source.charAt(position);
                            break;
                        }
                        strings = new String[]{
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")
                        };
                        break decoding;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = source.charAt(position);
                            continue decoding;
                        }
                        length = (source = StringDecoder.decode("")).length();
                        chunkLength = '\t';
                        position = -1;
                        break;
                }
                position++;
                chunk = source.substring(position, position + chunkLength);
                pass = 0;
            }
        }
    }
}
