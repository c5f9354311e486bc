// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private GameProfile profile;
    private class_8685 skin;
    private int latency;
    private class_268 team;

    public GameProfile method_2966() {
        return profile;
    }

    public class_8685 method_52810() {
        return skin;
    }

    public int method_2959() {
        return latency;
    }

    public class_268 method_2955() {
        return team;
    }
}
