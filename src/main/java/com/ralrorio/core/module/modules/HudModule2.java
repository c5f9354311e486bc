package com.ralrorio.core.module.modules;

import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.gui.imgui.ItemHighlightEditor;
import com.ralrorio.core.hud.HudManager;
import com.ralrorio.core.hud.ItemHighlightRenderer;
import com.ralrorio.core.hud.ItemHighlights;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.ModuleHook;
import com.ralrorio.core.module.setting.ActionSetting;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.strings.StringDecoder;
import com.google.gson.JsonObject;

import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Draws item highlights over the hotbar slots; the action setting opens the editor screen.
 */
public final class HudModule2 extends Module implements ModuleHook {

    private static HudModule2 instance;
    private final ActionSetting mode;
    private final BooleanSetting compact;
    private final BooleanSetting hotbarOnly;

    private static final String[] strings;

    public static boolean isActive() {
        boolean bypassed = VisualsModule.bypassed;
        HudModule2 module = instance;

        if (!bypassed) {
            if (module == null || !module.isEnabled()) {
                return false;
            }
        }

        return module.compact.getValue();
    }

    public HudModule2() {
        super(HudModule2.strings[7], HudModule2.strings[0], ModuleCategory.HUD, true);
        this.mode = new ActionSetting(HudModule2.strings[1], HudModule2::getStatusText, HudModule2::openEditor);
        this.compact = new BooleanSetting(HudModule2.strings[4], true);
        this.hotbarOnly = new BooleanSetting(HudModule2.strings[3], true);
        instance = this;
        this.addSettings(this.mode, this.compact, this.hotbarOnly);
    }

    @Override
    public void onHudRender(final class_332 graphics) {
        boolean bypassed = VisualsModule.bypassed;
        boolean state = this.hotbarOnly.getValue();

        if (!bypassed) {
            if (!state) {
                return;
            }
            state = HudManager.isEmpty();
        }
        if (state) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (!bypassed && client.field_1724 == null) {
            return;
        }

        int left = client.field_1690.field_1842 ? 1 : 0;
        if (!bypassed) {
            if (left != 0) {
                return;
            }
            left = HudModule.isActive(HudElement.HOTBAR) ? 1 : 0;
            if (left != 0) {
                return;
            }
            left = graphics.method_51421() / 2 - 88;
        }

        int top = graphics.method_51443() - 19;
        HudModule.pushTransform(graphics, HudElement.HOTBAR);

        try {
            for (int slot = 0; slot < 9; slot++) {
                if (bypassed) {
                    return;
                }
                final ItemHighlights.Highlight highlight = HudManager.getHighlight(client.field_1724.method_31548().method_5438(slot));
                if (highlight != null) {
                    ItemHighlightRenderer.render(graphics, left + slot * 20, top, highlight);
                }
            }
        } catch (Throwable e) {
            HudModule.popTransform(graphics);
            throw e;
        }
        HudModule.popTransform(graphics);

    }

    @Override
    public void writeExtra(final JsonObject root) {
        HudManager.write(root);
    }

    @Override
    public void readExtra(final JsonObject root) {
        boolean bypassed = VisualsModule.bypassed;

        if (bypassed | bypassed | root != null) {
            HudManager.read(root);
        }
    }

    private static void openEditor() {
        class_310 client = class_310.method_1551();
        if (Im.available()) {
            client.method_1507(new ItemHighlightEditor());
        }

    }

    private static String getStatusText() {
        boolean bypassed = VisualsModule.bypassed;

        int count = HudManager.isEmpty() ? 1 : 0;
        if (!bypassed) {
            if (count != 0) {
                return HudModule2.strings[5];
            }
            count = HudManager.getHighlights().size();
        }

        String suffix = HudModule2.strings[2];

        if (HudManager.getHighlights().size() == 1) {
            suffix = HudModule2.strings[6];
        }

        return count + suffix;
    }

    static {
        // Obfuscated string table; the decoded entries are not used further.
        String[] decoded = new String[8];
        int count = 0;
        String packed = StringDecoder.decode("");
        int length = packed.length();
        char chunk = '2';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int key;
                    switch (j % 7) {
                        case 0:
                            key = 119;
                            break;
                        case 1:
                            key = 117;
                            break;
                        case 2:
                            key = 120;
                            break;
                        case 3:
                            key = 116;
                            break;
                        case 4:
                            key = 60;
                            break;
                        case 5:
                            key = 54;
                            break;
                        default:
                            key = 9;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ key);
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        strings = new String[]{StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                StringDecoder.decode("")};
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        length = (packed = StringDecoder.decode("")).length();
                        chunk = '\u0005';
                        pos = -1;
                        break;
                }
                pos++;
                part = packed.substring(pos, pos + chunk);
                stage = 0;
            }
        }
    }
}
