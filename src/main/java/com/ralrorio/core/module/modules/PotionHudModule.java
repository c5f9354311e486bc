package com.ralrorio.core.module.modules;

import java.util.ArrayList;
import java.util.List;

import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.obfuscation.StringDecoder;

import net.minecraft.class_1293;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;

public final class PotionHudModule extends HudModule3 {
    private static PotionHudModule instance;
    private static final String[] labels;
    private final BooleanSetting iconSetting;
    private final BooleanSetting nameSetting;
    private final BooleanSetting levelSetting;
    private final BooleanSetting durationSetting;
    private final BooleanSetting visibleSetting;
    private final List<class_2960> activeIcons;
    private static final String[] strings;

    public PotionHudModule() {
        super(strings[10], strings[8], strings[9], 4, 44);
        this.iconSetting = new BooleanSetting(strings[15], true);
        this.nameSetting = new BooleanSetting(strings[2], true);
        this.levelSetting = new BooleanSetting(strings[13], true);
        this.durationSetting = new BooleanSetting(strings[12], true);
        this.visibleSetting = new BooleanSetting(strings[5], true);
        this.activeIcons = new ArrayList<class_2960>();
        instance = this;
        this.addSettings(this.iconSetting, this.nameSetting, this.levelSetting, this.durationSetting, this.visibleSetting);
    }

    public static PotionHudModule getInstance() {
        return instance;
    }

    public boolean isVisible() {
        return this.visibleSetting.getValue();
    }

    @Override
    protected List<String> collectLines() {
        boolean bypassed = VisualsModule.bypassed;
        this.activeIcons.clear();
        class_1657 player = class_310.method_1551().field_1724;
        if (player == null) {
            return List.of();
        }
        List<String> lines = new ArrayList<String>();
        for (class_1293 effect : player.method_6026()) {
            String line = this.formatEffect(effect);
            if (bypassed) {
                break;
            }
            // an effect without text still gets a row while icons are shown
            if (line.isEmpty() && !this.iconSetting.getValue()) {
                continue;
            }
            lines.add(line);
            this.activeIcons.add(class_329.method_71644(effect.method_5579()));
        }
        return lines;
    }

    private static String labelAt(int level) {
        boolean bypassed = VisualsModule.bypassed;
        int number = level;
        if (!bypassed) {
            if (level < labels.length) {
                return labels[level];
            }
            number = level + 1;
        }
        return " " + number;
    }

    private String formatEffect(class_1293 effect) {
        boolean bypassed = VisualsModule.bypassed;
        StringBuilder stringBuilder = new StringBuilder();
        int amplifier = effect.method_5578();
        if (bypassed) {
            if (this.nameSetting.getValue()) {
                stringBuilder.append(strings[11]);
            }
            stringBuilder.append(PotionHudModule.formatTime(effect.method_5584()));
            return stringBuilder.toString();
        }
        if (this.nameSetting.getValue()) {
            stringBuilder.append(effect.method_5579().comp_349().method_5560().getString());
            if (this.levelSetting.getValue() && amplifier > 0) {
                stringBuilder.append(PotionHudModule.labelAt(amplifier));
            }
        } else if (this.levelSetting.getValue() && amplifier > 0) {
            // without the name in front the label's leading space is dropped
            stringBuilder.append(PotionHudModule.labelAt(amplifier).trim());
        }
        if (this.durationSetting.getValue()) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(strings[11]);
            }
            stringBuilder.append(effect.method_48559() ? StringDecoder.decode("") : PotionHudModule.formatTime(effect.method_5584()));
        }
        return stringBuilder.toString();
    }

    @Override
    protected List<String> defaultLines() {
        return List.of(strings[1], strings[4]);
    }

    @Override
    protected class_2960 iconFor(int index) {
        boolean bypassed = VisualsModule.bypassed;
        int checked = this.iconSetting.getValue() ? 1 : 0;
        if (!bypassed) {
            if (checked == 0) {
                return null;
            }
            checked = index;
        }
        if (checked >= this.activeIcons.size()) {
            return null;
        }
        return this.activeIcons.get(index);
    }

    @Override
    protected int extraSpacing() {
        boolean bypassed = VisualsModule.bypassed;
        int spacing = this.iconSetting.getValue() ? 1 : 0;
        if (!bypassed) {
            spacing = spacing != 0 ? 15 : 0;
        }
        return spacing;
    }

    private static String formatTime(int ticks) {
        int seconds = ticks / 20;
        return seconds / 60 + "" + String.format(strings[6], seconds % 60);
    }

    // decodes the string tables
    static {
        String[] decoded = new String[17];
        int count = 0;
        String source;
        int length = (source = StringDecoder.decode("")).length();
        char chunkLength = '\u0002';
        int index = -1;
        outer: while (true) {
            index++;
            String chunk = source.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int pos = 0; chars.length > pos; pos++) {
                    int key;
                    switch (pos % 7) {
                        case 0:
                            key = 26;
                            break;
                        case 1:
                            key = 12;
                            break;
                        case 2:
                            key = 87;
                            break;
                        case 3:
                            key = 56;
                            break;
                        case 4:
                            key = 64;
                            break;
                        case 5:
                            key = 56;
                            break;
                        default:
                            key = 69;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ key);
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = source.charAt(index);
                            break;
                        }
                        strings = new String[]{StringDecoder.decode(""),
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
                                StringDecoder.decode("")};
                        labels = new String[]{"", strings[3], strings[14], strings[7], strings[0], strings[16]};
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = source.charAt(index);
                            continue outer;
                        }
                        length = (source = StringDecoder.decode("")).length();
                        chunkLength = '\u0005';
                        index = -1;
                        break;
                }
                index++;
                chunk = source.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }
}
