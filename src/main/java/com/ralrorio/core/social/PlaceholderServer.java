/*
 * A server-list entry built from a name and an address; its type marks pinned entries.
 */
package com.ralrorio.core.social;

import net.minecraft.class_642;

public final class PlaceholderServer extends class_642 {
    PlaceholderServer(String name, String address) {
        super(name, address, class_642.class_8678.field_45611);
    }
}
