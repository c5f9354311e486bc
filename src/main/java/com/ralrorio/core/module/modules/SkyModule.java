package com.ralrorio.core.module.modules;

/** The sky module and its shader uniforms. */
public final class SkyModule {
    public record Uniform(String key, boolean color, boolean flag) {
    }
}
