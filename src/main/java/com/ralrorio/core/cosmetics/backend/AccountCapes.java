package com.ralrorio.core.cosmetics.backend;

import net.minecraft.class_2960;

/** The capes owned by the signed-in account. */
public final class AccountCapes {
    public record Cape(String id, String alias, class_2960 tex) {
    }
}
