// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_11890 {
    private GameProfile profile;
    private final class_1656 abilities = new class_1656();
    private final class_1661 inventory = new class_1661();
    private final class_8109 damageSources = new class_8109();
    private final class_1702 hungerManager = new class_1702();
    private boolean spectator;
    public class_1703 field_7512 = new class_1703();
    public int field_7520;
    public float field_7510;

    public class_1657() {
        this.profile = new GameProfile(method_5667(), "");
    }

    public class_1657(class_1937 world, GameProfile profile) {
        super(null, world);
        this.profile = profile;
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1702 method_7344() {
        return hungerManager;
    }

    public class_8109 method_48923() {
        return damageSources;
    }

    @Override
    public boolean method_7325() {
        return spectator;
    }

    /**
     * Gives 0 for any argument here, whereas the game's method works its result out from the
     * player's state.
     */
    public float method_7261(float baseTime) {
        return 0.0F;
    }

    public void method_66281() {
    }

    public double method_55754() {
        return 0.0;
    }

    public double method_55755() {
        return 0.0;
    }
}
