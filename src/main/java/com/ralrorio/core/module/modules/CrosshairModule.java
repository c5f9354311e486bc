package com.ralrorio.core.module.modules;

import com.ralrorio.core.crosshair.CrosshairShapes;
import com.ralrorio.core.crosshair.CrosshairStore;
import com.ralrorio.core.crosshair.FrameSequence;
import com.ralrorio.core.gui.IconRenderer;
import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.gui.imgui.CrosshairEditor;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.ActionSetting;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.crypto.StringDecoder;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3959;

public final class CrosshairModule extends Module {
    private static CrosshairModule instance;

    private final ActionSetting crosshairSetting;
    private final BooleanSetting enableSetting;
    private final ColorSetting colorSetting;
    private final DoubleSetting reachSetting;

    public static final String crosshairId;
    private static final String[] labels = new String[8];

    static {
        // XOR-decodes the packed string segments; the decoded values are not used afterwards
        String[] decoded = new String[8];
        int count = 0;
        String encoded = StringDecoder.decode("");
        int length = encoded.length();
        char segmentLength = '\u000b';
        int offset = -1;

        rotateLabel: while (true) {
            offset++;
            String segment = encoded.substring(offset, offset + segmentLength);
            int pass = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 34;
                            break;
                        case 1:
                            key = 87;
                            break;
                        case 2:
                            key = 32;
                            break;
                        case 3:
                            key = 91;
                            break;
                        case 4:
                            key = 65;
                            break;
                        case 5:
                            key = 4;
                            break;
                        default:
                            key = 88;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ key);
                }
                String segDec1 = new String(chars).intern();
                if (pass == 0) {
                    decoded[count++] = segDec1;
                    if ((offset += segmentLength) >= length) {
                        break rotateLabel;
                    }
                    segmentLength = encoded.charAt(offset);
                } else {
                    decoded[count++] = segDec1;
                    if ((offset += segmentLength) < length) {
                        segmentLength = encoded.charAt(offset);
                        continue rotateLabel;
                    }
                    encoded = StringDecoder.decode("");
                    length = encoded.length();
                    segmentLength = '\u0004';
                    offset = -1;
                }
                offset++;
                segment = encoded.substring(offset, offset + segmentLength);
                pass = 0;
            }
        }

        labels[0] = StringDecoder.decode("");
        labels[1] = StringDecoder.decode("");
        labels[2] = StringDecoder.decode("");
        labels[3] = StringDecoder.decode("");
        labels[4] = StringDecoder.decode("");
        labels[5] = StringDecoder.decode("");
        labels[6] = StringDecoder.decode("");
        labels[7] = StringDecoder.decode("");

        crosshairId = labels[4];

        defaultColor = 0x2b973c8b63382a99L ^ 0x7309b1179cc77ac9L;

    }

    private static final long defaultColor;

    public static CrosshairModule getInstance() {
        return instance;
    }

    public CrosshairModule() {
        super(labels[1], labels[7], ModuleCategory.COMBAT, false);

        crosshairSetting = new ActionSetting(
                labels[5],
                labels[6],
                CrosshairModule::openImScreen);

        enableSetting = new BooleanSetting(labels[3], false);
        colorSetting = new ColorSetting(labels[2], (int) defaultColor);
        reachSetting = new DoubleSetting(labels[0], 3.0, 64.0, 6.0, 1.0);

        instance = this;

        addSettings(crosshairSetting, enableSetting, colorSetting, reachSetting);

        CrosshairStore.addLockedPreset(labels[4], 0, 0, 10, new int[][][] { CrosshairShapes.defaultPattern() });

        enableSetting.children(colorSetting, reachSetting);
    }

    private static void openImScreen() {
        class_310 mc = class_310.method_1551();
        if (Im.available()) {
            mc.method_1507(new CrosshairEditor(labels[4]));
        }
    }

    public void render(class_332 graphics) {
        boolean bypassed = VisualsModule.bypassed;
        FrameSequence seq = CrosshairStore.get(labels[4]);
        if (bypassed || seq != null) {
            int[][] pattern = seq.pickFrame(System.currentTimeMillis());
            int width = graphics.method_51421();
            int height = graphics.method_51443();

            if (bypassed || enableSetting.getValue()) {
                if (isTargetInReach(reachSetting.getValue())) {
                    IconRenderer.drawIconTinted(graphics, pattern, width, height, seq.getScale(), seq.getWidth(),
                            seq.getHeight(), colorSetting.getPacked());
                    if (!bypassed) {
                        return;
                    }
                }
            }
            IconRenderer.drawIconCentered(graphics, pattern, width, height, seq.getScale(), seq.getWidth(),
                    seq.getHeight(), colorSetting.getPacked(), true);
        }
    }

    private static boolean isTargetInReach(double reachDistance) {
        boolean bypassed = VisualsModule.bypassed;
        class_310 mc = class_310.method_1551();
        if (bypassed || mc.field_1687 != null) {
            if (bypassed || mc.field_1724 != null) {
                if (bypassed || mc.method_1560() != null) {
                    class_1297 camera = mc.method_1560();
                    class_243 eyePos = camera.method_5836(1.0F);
                    class_243 lookVec = camera.method_5828(1.0F);
                    class_243 reachEnd = eyePos.method_1019(lookVec.method_1021(reachDistance));

                    double maxDistSq = reachDistance * reachDistance;

                    class_239 blockResult = mc.field_1687.method_17742(new class_3959(eyePos, reachEnd,
                            class_3959.class_3960.field_17558,
                            class_3959.class_242.field_1348, camera));

                    // A block in the way limits how far an entity may be
                    if (bypassed || blockResult != null) {
                        if (bypassed || blockResult.method_17783() != class_239.class_240.field_1333) {
                            maxDistSq = blockResult.method_17784().method_1025(eyePos);
                        }
                    }

                    return class_1675.method_18075(camera, eyePos, reachEnd,
                            camera.method_5829().method_18804(lookVec.method_1021(reachDistance)).method_1014(1.0),
                            entity -> isValidTarget(mc, entity),
                            maxDistSq) != null;
                }
            }
        }

        return false;
    }

    private static boolean isValidTarget(class_310 mc, class_1297 entity) {
        boolean bypassed = VisualsModule.bypassed;
        if (bypassed || entity instanceof class_1657)
            if (bypassed || entity != mc.field_1724) {
                boolean spectator = entity.method_7325();
                if (bypassed)
                    return spectator;
                return !spectator;
            }
        return false;
    }
}
