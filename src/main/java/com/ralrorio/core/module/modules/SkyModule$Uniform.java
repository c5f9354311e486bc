package com.ralrorio.core.module.modules;

public record SkyModule$Uniform(String key, boolean color, boolean flag) {
}
