// Stand-in for Fabric API's packet sender, handed to connection listeners; a payload sent goes nowhere.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
    default void sendPacket(net.minecraft.class_8710 payload) {
    }
}
