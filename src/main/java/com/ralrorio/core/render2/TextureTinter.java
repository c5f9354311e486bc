package com.ralrorio.core.render2;

import com.ralrorio.core.module.modules.VisualsModule;

import net.minecraft.class_1011;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Turns the sprites of the blocks whose tint only the Visuals module supplies (vanilla draws them
 * untinted) grayscale as they load, keeping brightness and alpha, so the module's tint colours them;
 * each group only while its tint toggle is on.
 */
public final class TextureTinter {
    private TextureTinter() {
    }

    public static void applyTint(class_2960 id, class_1011 image) {
        VisualsModule module = VisualsModule.getInstance();
        if (module == null || !module.isEnabled() || id == null || image == null || !isUntinted(module, id)) {
            return;
        }
        for (int y = 0; y < image.method_4323(); y++) {
            for (int x = 0; x < image.method_4307(); x++) {
                int p = image.method_61940(x, y);
                int luma = Math.round(0.299F * (p >> 16 & 255) + 0.587F * (p >> 8 & 255) + 0.114F * (p & 255));
                image.method_61941(x, y, p & 0xFF000000 | luma << 16 | luma << 8 | luma);
            }
        }
    }

    private static boolean isUntinted(VisualsModule module, class_2960 sprite) {
        return module.isGrassTintEnabled() && matches(sprite, TintHelper.untintedGrassBlocks)
                || module.isTallGrassTintEnabled() && matches(sprite, TintHelper.mangroveBlocks);
    }

    private static boolean matches(class_2960 sprite, class_2248[] blocks) {
        for (class_2248 block : blocks) {
            class_2960 blockId = class_7923.field_41175.method_10221(block);
            if (blockId != null && blockId.method_12836().equals(sprite.method_12836())
                    && sprite.method_12832().equals("block/" + blockId.method_12832())) {
                return true;
            }
        }
        return false;
    }
}
