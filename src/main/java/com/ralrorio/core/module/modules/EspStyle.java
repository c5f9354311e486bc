package com.ralrorio.core.module.modules;

// Moon phase styles; AmbienceSkyRenderingMixin matches them by name.
public enum EspStyle {
    Auto,
    Full,
    Gibbous,
    Half,
    Crescent,
    New
}
