// Stand-in for Fabric API's payload type registry: keeps the payload ids and codecs the code registers.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_2540> C2S = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_2540> S2C = new PayloadTypeRegistry<>();

    private final Map<class_8710.class_9154<?>, class_9139<? super B, ?>> codecs = new LinkedHashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry<class_2540> playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry<class_2540> playS2C() {
        return S2C;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        // Registering the same id again replaces its codec in this stub, whereas Fabric API throws
        // on a duplicate id.
        codecs.put(id, codec);
    }
}
