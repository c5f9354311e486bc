package com.ralrorio.core.social;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_641;
import net.minecraft.class_642;

/** The featured servers pinned at the top of the server list. */
public final class ServerUtil {
    // Where the featured servers are listed: name=address pairs, comma separated
    private static final String FEATURED = "crescent.featured";

    private ServerUtil() {}

    /** Fresh entries for the featured servers, each time the list loads. */
    public static List<class_642> listServers() {
        List<class_642> servers = new ArrayList<>();
        for (String item : System.getProperty(FEATURED, "").split(",")) {
            int split = item.indexOf('=');
            if (split > 0 && split < item.length() - 1) {
                servers.add(new PlaceholderServer(item.substring(0, split).trim(), item.substring(split + 1).trim()));
            }
        }
        return servers;
    }

    public static boolean isPinned(class_642 entry) {
        return entry instanceof PlaceholderServer;
    }

    /** How many featured entries stand at the top of the list. */
    public static int countServers(class_641 list) {
        int count = 0;
        while (count < list.method_2984() && isPinned(list.method_2982(count))) {
            count++;
        }
        return count;
    }

    public static int indexOfServer(class_641 list, class_642 entry) {
        for (int i = 0; i < list.method_2984(); i++) {
            if (list.method_2982(i) == entry) {
                return i;
            }
        }
        return -1;
    }
}
