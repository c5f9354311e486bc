package com.ralrorio.core.gui;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_745;

/**
 * A preview-only player that reports no player list entry while there is no
 * network connection.
 */
class PreviewPlayer extends class_745 {
    PreviewPlayer(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    @Override
    protected class_640 method_3123() {
        return class_310.method_1551().method_1562() == null
                ? null
                : super.method_3123();
    }
}
