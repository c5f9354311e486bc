package com.ralrorio.core.perf;

import net.minecraft.class_7;

public record PathTypes$Entry(class_7 type, int epoch) {
    }
