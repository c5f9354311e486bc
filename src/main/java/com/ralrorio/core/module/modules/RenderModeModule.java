package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.strings.StringDecoder;

import net.minecraft.class_3532;

public final class RenderModeModule extends Module
{
    private static RenderModeModule instance;
    private final EnumSetting<RenderMode> mode;
    private final DoubleSetting scale;
    private final DoubleSetting speed;
    private final DoubleSetting zoom;
    private final DoubleSetting offset;
    private final DoubleSetting spacing;
    private final DoubleSetting shift;
    private final DoubleSetting opacity;
    private final BooleanSetting glow;
    private final DoubleSetting glowLevel;

    private final ModuleSettings headSettings;
    private final ModuleSettings bodySettings;
    private final ModuleSettings legSettings;

    private static final String[] STRINGS;
    private static final long[] KEYS;
    private static final Integer[] CONSTANTS;

    static {
        try {
            // Decodes the XOR-masked segments of the two packed string sources.
            final String[] segments = new String[19];
            int count = 0;
            String source = StringDecoder.str("");
            int sourceLength = source.length();
            char segmentLength = '\r';
            int position = -1;
            boolean secondSource = false;
            while (true) {
                position++;
                final char[] chars = source.substring(position, position + segmentLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    final int charMask;
                    switch (index % 7) {
                        case 0:
                            charMask = 3;
                            break;
                        case 1:
                            charMask = 102;
                            break;
                        case 2:
                            charMask = 60;
                            break;
                        case 3:
                            charMask = 104;
                            break;
                        case 4:
                            charMask = 80;
                            break;
                        case 5:
                            charMask = 4;
                            break;
                        default:
                            charMask = 33;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ charMask);
                }
                segments[count++] = new String(chars).intern();
                if ((position += segmentLength) < sourceLength) {
                    segmentLength = source.charAt(position);
                    continue;
                }
                if (secondSource) {
                    break;
                }
                source = StringDecoder.str("");
                sourceLength = source.length();
                segmentLength = '\u000b';
                position = -1;
                secondSource = true;
            }
            STRINGS = new String[]{StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str(""),
                    StringDecoder.str("")};
            // Unpacks big-endian 8-byte blocks into the masked integer keys.
            final long keyMask = 4293112279720371943L;
            final long[] keys = new long[2];
            int keyCount = 0;
            final String packed = StringDecoder.str("");
            final int packedLength = packed.length();
            int offset = 0;
            do {
                final int start = offset;
                offset += 8;
                final byte[] bytes = packed.substring(start, offset)
                        .getBytes(StringDecoder.str(""));
                keys[keyCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ keyMask;
            } while (offset < packedLength);
            KEYS = keys;
            CONSTANTS = new Integer[2];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public RenderModeModule()
    {
        super(STRINGS[9], STRINGS[2], ModuleCategory.RENDER, false);
        this.mode = new EnumSetting<>(STRINGS[15], RenderMode.DEFAULT);
        this.scale = new DoubleSetting(STRINGS[5], 0.5, 5.0, 2.0, 0.5);
        this.speed = new DoubleSetting(STRINGS[16], 0.1, 3.0, 1.0, 0.05);
        this.zoom = new DoubleSetting(STRINGS[14], 1.0, 10.0, 1.0, 0.1);
        this.offset = new DoubleSetting(STRINGS[13], 0.0, 3.0, 1.0, 0.05);
        this.spacing = new DoubleSetting(STRINGS[1], 0.0, 3.0, 1.0, 0.05);
        this.shift = new DoubleSetting(STRINGS[0], -1.0, 1.0, 0.0, 0.05);
        this.opacity = new DoubleSetting(STRINGS[7], 5.0, 100.0, 100.0, 5.0);
        this.glow = new BooleanSetting(STRINGS[4], false);
        this.glowLevel = new DoubleSetting(STRINGS[8], 0.0, 15.0, 15.0, 1.0);

        this.headSettings = new ModuleSettings(this, STRINGS[3]);
        this.bodySettings = new ModuleSettings(this, STRINGS[18]);
        this.legSettings = new ModuleSettings(this, STRINGS[17]);
        instance = this;

        this.addSettings(this.mode, this.scale, this.speed, this.zoom, this.offset, this.spacing, this.shift, this.opacity, this.glow, this.glowLevel);
        this.scale.visibleWhen(this::isWireframeMode);
        this.opacity.visibleWhen(this::isRenderMode);
        this.glow.visibleWhen(this::isDefaultMode);
        this.glow.children(this.glowLevel);

        for (final Setting s : new Setting[]{this.mode, this.scale, this.speed, this.zoom, this.offset, this.spacing, this.shift, this.opacity, this.glow, this.glowLevel}) {
            s.tab(STRINGS[11]);
        }
        this.headSettings.registerSettings(STRINGS[6]);
        this.bodySettings.registerSettings(STRINGS[12]);
        this.legSettings.registerSettings(STRINGS[10]);
    }

    private static boolean checkActive() {
        return RenderModeModule.instance != null && RenderModeModule.instance.isEnabled();
    }

    final boolean isRenderMode() {
        final RenderMode current = this.mode.getValue();
        return current == RenderMode.DEFAULT || current == RenderMode.WIREFRAME;
    }

    public static boolean isActive() {
        return checkActive();
    }

    public static RenderMode getMode() {
        return checkActive() ? RenderModeModule.instance.mode.getValue() : RenderMode.DEFAULT;
    }

    public static float getScale()
    {
        return (float) RenderModeModule.instance.scale.getValue();
    }

    public static float getSpeed() {
        return checkActive() ? ((float) RenderModeModule.instance.speed.getValue()) : 1.0f;
    }

    public static float getZoom() {
        return checkActive() ? ((float) RenderModeModule.instance.zoom.getValue()) : 1.0f;
    }

    public static float getOffset() {
        return checkActive() ? ((float) RenderModeModule.instance.offset.getValue()) : 1.0f;
    }

    public static float getSpacing() {
        return checkActive() ? ((float) RenderModeModule.instance.spacing.getValue()) : 1.0f;
    }

    public static float getShift() {
        return checkActive() ? ((float) RenderModeModule.instance.shift.getValue()) : 0.0f;
    }

    public static float getOpacity() {
        return checkActive() ? ((float) (RenderModeModule.instance.opacity.getValue() / 100.0)) : 1.0f;
    }

    public static int getGlowLevel() {
        return (checkActive() && RenderModeModule.instance.glow.getValue()) ? RenderModeModule.instance.glowLevel.getIntValue() : -1;
    }

    private static ModuleSettings getPartSettings(final BodyPart part) {
        switch (part.ordinal()) {
            case 0: {
                return RenderModeModule.instance.headSettings;
            }
            case 1: {
                return RenderModeModule.instance.bodySettings;
            }
            case 2: {
                return RenderModeModule.instance.legSettings;
            }
            default: {
                throw new MatchException(null, null);
            }
        }
    }

    public static boolean isPartVisible(final BodyPart part) {
        return getPartSettings(part).enabled.getValue();
    }

    public static float getPartWidth(final BodyPart part) {
        return (float) getPartSettings(part).speed.getValue();
    }

    public static float getPartHeight(final BodyPart part) {
        return (float) getPartSettings(part).offset.getValue();
    }

    public static float getPartDepth(final BodyPart part) {
        return (float) getPartSettings(part).range.getValue();
    }

    public static float getPartOffset(final BodyPart part) {
        return (float) getPartSettings(part).xMultiplier.getValue();
    }

    public static float getPartScale(final BodyPart part) {
        return (float) getPartSettings(part).yMultiplier.getValue();
    }

    public static int getPartColor(final BodyPart part, final long currentTimeMillis) {
        final ModuleSettings settings = getPartSettings(part);

        if (settings.randomize.getValue()) {
            final float hue = (float) ((currentTimeMillis / 1000.0 * settings.interval.getValue() + settings.chance.getValue()) % 1.0);
            return class_3532.method_15369(hue, 1.0f, 1.0f) & decodeConstant(17511, 3623989461008967244L);
        }

        return settings.mode.getArgb() & decodeConstant(13339, 4173440158004876849L);
    }

    private Boolean isDefaultMode() {
        return this.mode.getValue() == RenderMode.DEFAULT;
    }

    private Boolean isWireframeMode() {
        return this.mode.getValue() == RenderMode.WIREFRAME;
    }

    static void addSettingsTo(final RenderModeModule module, final Setting[] array) {
        module.addSettings(array);
    }

    // Lazily unmasks an integer constant from the key table.
    private static int decodeConstant(final int id, final long key) {
        final int index = id ^ (int) (key & 0x7fffL) ^ 0x222a;
        if (CONSTANTS[index] == null) {
            CONSTANTS[index] = (int) (KEYS[index] ^ key);
        }
        return CONSTANTS[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
