package com.ralrorio.core.social;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_641;
import net.minecraft.class_642;

public final class ServerUtil {
    private ServerUtil() {}

    public static List<class_642> listServers() {
        return Collections.emptyList();
    }

    public static boolean isPinned(class_642 entry) {
        return false;
    }

    public static int countServers(class_641 list) {
        return 0;
    }

    public static int indexOfServer(class_641 list, class_642 entry) {
        return -1;
    }
}
