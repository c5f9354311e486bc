// Stand-in for Fabric API's client play networking: keeps the payload receivers the code registers.
package net.fabricmc.fabric.api.client.networking.v1;

public final class ClientPlayNetworking {
    /**
     * Receivers are only stored: unlike Fabric API, this stub never delivers a payload to one.
     */
    private static final java.util.Map<net.minecraft.class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new java.util.HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends net.minecraft.class_8710> boolean registerGlobalReceiver(net.minecraft.class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public interface Context {
        net.minecraft.class_310 client();
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends net.minecraft.class_8710> {
        void receive(T payload, Context context);
    }
}
