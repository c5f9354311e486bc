package com.ralrorio.core.module.modules;

import com.ralrorio.core.gui.HudStyle;
import com.ralrorio.core.hud.TextBoundsCache;
import com.ralrorio.core.module.HudElement;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.ModuleManager;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.IntFunction;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Base for HUD modules that render a vertical list of text rows, each with an optional
 * icon, inside a styled panel.
 *
 * <p>Subclasses supply the entries via {@link #collectLines()} and (optionally) a per-row
 * icon via {@link #iconFor(int)}. Visibility, layout, save / load of the position, and
 * render-time bounds bookkeeping are handled here.
 */
public abstract class HudModule3 extends Module implements HudElement {
    protected final EnumSetting<HudStyle.Look> style;
    protected final BooleanSetting shadow;
    protected final ColorSetting color;

    /** Property name prefix used when saving and loading the position. */
    private final String key;

    protected int hudX;
    protected int hudY;

    /** Measures the rows and tracks the panel bounds. */
    private final TextBoundsCache layout;

    private static final TextBoundsCache sharedLayout;
    private int[] lastBounds;
    private static final String[] settingNames;
    private static final long[] decodedKeys;
    private static final Integer[] valueCache;

    static {
        try {
            String[] decodedStrings = new String[3];
            int count = 0;
            String packed = StringDecoder.decode("");
            int packedLength = packed.length();
            char chunkLength = '\u0006';
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
                for (int idx = 0; idx < chars.length; idx++) {
                    int mask;
                    switch (idx % 7) {
                        case 0:
                            mask = 15;
                            break;
                        case 1:
                            mask = 111;
                            break;
                        case 2:
                            mask = 99;
                            break;
                        case 3:
                            mask = 56;
                            break;
                        case 4:
                            mask = 127;
                            break;
                        case 5:
                            mask = 29;
                            break;
                        default:
                            mask = 119;
                            break;
                    }
                    chars[idx] = (char) (chars[idx] ^ mask);
                }
                decodedStrings[count++] = new String(chars).intern();
                if ((pos += chunkLength) >= packedLength) {
                    settingNames = new String[]{StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode("")};
                    long keyMask = 2794598580372615771L;
                    long[] keys = new long[3];
                    int keyCount = 0;
                    String packedKeys = StringDecoder.decode("");
                    int packedKeysLength = packedKeys.length();
                    int offset = 0;
                    do {
                        int start = offset;
                        offset += 8;
                        byte[] bytes = packedKeys.substring(start, offset)
                                .getBytes(StringDecoder.decode(""));
                        keys[keyCount++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                                | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                                | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ keyMask;
                    } while (offset < packedKeysLength);
                    decodedKeys = keys;
                    valueCache = new Integer[3];
                    sharedLayout = new TextBoundsCache();
                    break;
                }
                chunkLength = packed.charAt(pos);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    protected HudModule3(String name, String description, String key, int defaultHudX, int defaultHudY) {
        super(name, description, ModuleCategory.HUD, false);
        String[] settingNames = HudModule3.settingNames;
        this.style = new EnumSetting<HudStyle.Look>(settingNames[1], HudStyle.Look.Glass);
        this.shadow = new BooleanSetting(settingNames[0], true);
        this.color = new ColorSetting(settingNames[2], decodeInt(15261, 2993612079654730283L), false);
        this.layout = new TextBoundsCache();
        this.key = key;
        this.hudX = defaultHudX;
        this.hudY = defaultHudY;
        this.lastBounds = this.layout.recomputeBounds(hudX, hudY);
        this.addSettings(this.style, this.shadow, this.color);
    }

    /** Produces the lines to render, top row first. Called on every HUD render. */
    protected abstract List<String> collectLines();

    /** Editor/preview lines for when {@link #collectLines} is empty. Default: module name. */
    protected List<String> defaultLines() {
        return List.of(this.getName());
    }

    /** Icon for the row index (0-based), or null to skip. Default: no icon. */
    protected class_2960 iconFor(int rowIndex) {
        return null;
    }

    /** Extra spacing handed to the layout and the renderer. Default: none. */
    protected int extraSpacing() {
        return 0;
    }

    @Override
    public void onHudRender(class_332 g) {
        boolean cfgBypass = VisualsModule.bypassed;
        class_310 mc = class_310.method_1551();
        if (cfgBypass) {
            return;
        }
        if (mc.field_1724 == null || mc.field_1690.field_1842) {
            this.refreshBounds();
            return;
        }
        List<String> lines = this.collectLines();
        boolean isEditing = ModuleManager.editing();
        if (lines.isEmpty()) {
            if (!isEditing) {
                this.refreshBounds();
                return;
            }
            lines = this.defaultLines();
            if (lines.isEmpty()) {
                this.refreshBounds();
                return;
            }
        }
        this.layout.update(lines, this.extraSpacing());
        HudModule3.renderPanel(g, this.hudX, this.hudY, lines, this.layout, this.style.getValue(), this.shadow.getValue(), this.color.getArgb(), this::iconFor, this.extraSpacing());
        this.lastBounds = this.layout.computeBounds(this.hudX, this.hudY);
    }

    /** Shared static renderer for a vertical list of rows with optional icons. */
    public static void renderPanel(class_332 g, int originX, int originY, List<String> lines, TextBoundsCache layout, HudStyle.Look look, boolean shadow, int accentArgb, IntFunction<class_2960> iconProvider, int extraSpacingPx) {
        boolean cfgBypass = VisualsModule.bypassed;
        class_327 tr = class_310.method_1551().field_1772;
        int pad = 5;
        int h = layout.getLineHeight();
        int totalW = layout.getWidth();
        int totalH = layout.getHeight();
        HudStyle.panel(g, originX, originY, totalW, totalH, HudModule3.decodeInt(32582, 5170689219754082034L) | accentArgb, look);
        int ix = originX + pad;
        int iy = originY + pad;
        int rowIndex = 0;
        while (rowIndex < lines.size()) {
            class_2960 icon;
            if (cfgBypass) {
                icon = (class_2960) (Object) iconProvider;
            } else if (iconProvider != null) {
                icon = iconProvider.apply(rowIndex);
            } else {
                icon = null;
            }
            if (icon != null) {
                g.method_52706(class_10799.field_56883, icon, ix, iy - 2, 12, 12);
            }
            String line = lines.get(rowIndex);
            int tx = ix + (icon != null ? 15 : 0);
            int textColor = HudModule3.decodeInt(8779, 1875649282726749180L);
            boolean dropShadow = shadow || (!cfgBypass && HudStyle.wantsShadow(look));
            g.method_51433(tr, line, tx, iy, textColor, dropShadow);
            iy += h;
            ++rowIndex;
            if (!cfgBypass) continue;
            return;
        }
    }

    private void refreshBounds() {
        this.lastBounds = this.layout.recomputeBounds(this.hudX, this.hudY);
    }

    @Override
    public void writeExtra(JsonObject obj) {
        obj.addProperty(this.key + "", (Number)this.hudX);
        obj.addProperty(this.key + "", (Number)this.hudY);
    }

    @Override
    public void readExtra(JsonObject obj) {
        boolean cfgBypass = VisualsModule.bypassed;
        if (!cfgBypass && obj.has(this.key + "")) {
            this.hudX = obj.get(this.key + "").getAsInt();
        }
        if (obj.has(this.key + "")) {
            this.hudY = obj.get(this.key + "").getAsInt();
        }
    }

    @Override
    public int getHudX() {
        return this.hudX;
    }

    @Override
    public int getHudY() {
        return this.hudY;
    }

    @Override
    public void setHudPos(int x, int y) {
        this.hudX = x;
        this.hudY = y;
    }

    @Override
    public int[] getLastBounds() {
        return this.lastBounds;
    }

    private static int decodeInt(int sh, long n) {
        int idx = sh ^ (int)(n & Short.MAX_VALUE) ^ 16822;
        if (valueCache[idx] == null) {
            HudModule3.valueCache[idx] = (int)(decodedKeys[idx] ^ n);
        }
        return HudModule3.valueCache[idx];
    }

    /** Throws any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
