package com.ralrorio.core.cosmetics.backend;

import net.minecraft.class_2960;

public record AccountCapes$Cape(String id, String alias, class_2960 tex) {
}
