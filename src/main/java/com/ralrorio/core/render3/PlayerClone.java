/*
 * Builds a render-only copy of a player: at construction it copies position, rotation, limb and
 * pose fields, builds its own render state, and creates a separate model whose part transforms are
 * copied from the player's model. Each clone gets a random UUID and one shared profile name that
 * the static block unmasks. Callers must invoke tickLifetime each tick; once the age reaches the
 * lifetime the clone removes itself and leaves HighlightTracker's tracked collection. All five
 * overridden boolean methods return false and method_6087 has an empty body.
 */
package com.ralrorio.core.render3;

import com.ralrorio.crypto.StringDecoder;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.class_10055;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_5602;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_638;
import net.minecraft.class_745;
import net.minecraft.class_922;

public final class PlayerClone extends class_745 {

    /**
     * A new model built from the class_5602.field_27577 layer, whose top-level part fields hold
     * the values the player's model had when the clone was made.
     */
    public class_591 model;
    public float bodyYaw;
    public float swingX;
    public float swingY;
    public float rotation;
    /**
     * Built for this clone during construction, after the position copy but before the body fields
     * at the end of the constructor are assigned.
     */
    public class_10055 renderState;

    /**
     * One name shared by every clone, interned once in the static block.
     */
    private static final String playerName;

    static {
        // The profile name is stored encoded and unmasked with a repeating key.
        char[] chars = StringDecoder.decode("").toCharArray();
        // Each character is XORed with a seven-entry repeating mask picked by i % 7, so index 9
        // uses the case 2 value.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 85;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        playerName = new String(chars).intern();
    }

    public PlayerClone(class_638 w, class_1657 player) {
        // The profile takes a freshly generated random UUID rather than the source player's.
        super(w, new GameProfile(UUID.randomUUID(), playerName));
        this.method_5719(player);
        this.field_6014 = player.field_6014;
        this.field_6036 = player.field_6036;
        this.field_5969 = player.field_5969;
        this.field_5982 = player.field_5982;
        this.field_6004 = player.field_6004;
        // Copies the limb speed and saves the player's limb position in rotation, which this
        // constructor does not apply to the clone's own limb state.
        this.field_42108.method_48567(player.field_42108.method_48566());
        this.rotation = player.field_42108.method_48569();

        class_310 mc = class_310.method_1551();
        // The cast to class_10055 throws ClassCastException if the renderer returns another state
        // type; tick delta 0 is used for the state.
        this.renderState = (class_10055) mc.method_1561().method_3953(this).method_62425(this, 0.0F);
        this.renderState.field_63604 = player.field_6251;
        this.renderState.field_53334 = player.method_5715();
        this.renderState.field_53534 = player.method_6003();
        // bodyYaw, swingX and swingY are read from the state built above, before the body and head
        // fields below are copied, so moving those assignments earlier would change the captured
        // values.
        this.bodyYaw = this.renderState.field_53521;
        this.swingX = this.renderState.field_53448;
        this.swingY = this.renderState.method_64259();

        // Reads the source player's current model through its renderer; both casts throw if the
        // renderer or model has another type.
        class_591 otherModel =
                (class_591) ((class_922) mc.method_1561().method_3953(player)).method_4038();
        this.model = new class_591(
                mc.method_31974().method_32072(class_5602.field_27577), false);
        // Only the seven listed parts are copied, so any other part keeps the new model's
        // defaults.
        copyModelPart(this.model.field_3398, otherModel.field_3398);
        copyModelPart(this.model.field_3394, otherModel.field_3394);
        copyModelPart(this.model.field_3391, otherModel.field_3391);
        copyModelPart(this.model.field_27433, otherModel.field_27433);
        copyModelPart(this.model.field_3401, otherModel.field_3401);
        copyModelPart(this.model.field_3397, otherModel.field_3397);
        copyModelPart(this.model.field_3392, otherModel.field_3392);

        this.field_6283 = player.field_6283;
        this.field_6220 = player.field_6220;
        this.field_6241 = player.field_6241;
        this.field_6259 = player.field_6259;
        this.field_6251 = player.field_6251;
        this.field_6279 = player.field_6279;
        // These two values go through setter methods rather than direct field writes.
        this.method_5660(player.method_5715());
        this.method_18380(player.method_18376());
    }

    /**
     * Copies nine fields from one part to the other; child parts are not touched here.
     */
    private static void copyModelPart(class_630 modelPart, class_630 otherModelPart) {
        modelPart.field_3654 = otherModelPart.field_3654;
        modelPart.field_3675 = otherModelPart.field_3675;
        modelPart.field_3674 = otherModelPart.field_3674;
        modelPart.field_3657 = otherModelPart.field_3657;
        modelPart.field_3656 = otherModelPart.field_3656;
        modelPart.field_3655 = otherModelPart.field_3655;
        modelPart.field_37938 = otherModelPart.field_37938;
        modelPart.field_37939 = otherModelPart.field_37939;
        modelPart.field_37940 = otherModelPart.field_37940;
    }

    /**
     * Adds one to field_6012 per call and removes the clone once it reaches lifetime; starting
     * from age 0 with lifetime 20, the twentieth call removes it, and any lifetime of 0 or less
     * removes it on the first call.
     */
    public void tickLifetime(int lifetime) {
        this.field_6012++;
        if (this.field_6012 >= lifetime) {
            this.method_5650(class_1297.class_5529.field_26999);
            // Without this the tracker would keep holding the removed clone.
            HighlightTracker.getTracked().remove(this);
        }
    }

    public boolean method_68878() {
        return false;
    }

    public boolean method_30948(class_1297 other) {
        return false;
    }

    public boolean method_30949(class_1297 other) {
        return false;
    }

    @Override
    public boolean method_7325() {
        return false;
    }

    public boolean method_5810() {
        return false;
    }

    protected void method_6087(class_1297 entity) {}
}
