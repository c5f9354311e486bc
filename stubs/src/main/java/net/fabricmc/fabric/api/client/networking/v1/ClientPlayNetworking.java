// Stand-in for Fabric API's client play networking: only the handler context type the files name.
package net.fabricmc.fabric.api.client.networking.v1;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public interface Context {
    }
}
