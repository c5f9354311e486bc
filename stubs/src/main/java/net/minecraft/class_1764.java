// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.Optional;

public class class_1764 {
    public static int method_7775(class_1799 stack, class_1309 user) {
        return 0;
    }

    public static boolean method_7781(class_1799 stack) {
        return false;
    }

    public record class_9693(Optional<class_6880<class_3414>> comp_2673, Optional<class_6880<class_3414>> comp_2674,
            Optional<class_6880<class_3414>> comp_2675) {
    }
}
