package com.ralrorio.core.module.modules;

public enum CloudType {
    Vanilla,
    Soft,
    Wispy,
    Flat
}
