// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_742 extends class_1657 {
    private class_640 playerListEntry;
    private class_8685 skin;

    public class_742(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    protected class_640 method_3123() {
        return playerListEntry;
    }

    public class_8685 method_52814() {
        return skin;
    }
}
