package com.ralrorio.core.module.modules;

// TotemParticleMixin matches the patterns by name.
public enum ParticlePattern {
    Vanilla,
    Fountain,
    Fall,
    Burst,
    Ring
}
