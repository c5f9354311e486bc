// Part of the example host (stand-in for the game's renderer): drawing calls on the Minecraft
// stand-ins record what they were asked to draw here, and the host prints it.
package host;

import java.util.ArrayList;
import java.util.List;

public final class Drawn {
    private static final List<String> CALLS = new ArrayList<>();

    private Drawn() {
    }

    public static synchronized void record(String call) {
        CALLS.add(call);
    }

    /** Everything recorded since the last call, then forgotten. */
    public static synchronized List<String> take() {
        List<String> out = new ArrayList<>(CALLS);
        CALLS.clear();
        return out;
    }
}
