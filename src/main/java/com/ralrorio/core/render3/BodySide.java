package com.ralrorio.core.render3;

/** The parts of a player model that the totem-pop chams draw and scatter. */
public enum BodySide {
    HEAD,
    LEFT_ARM,
    RIGHT_ARM,
    LEFT_LEG,
    RIGHT_LEG,
    BODY;

    public static final BodySide[] VALUES = values();
}
