// Stand-in for Blaze3D's AddressMode, written from the project's callers.
package com.mojang.blaze3d.textures;

public enum AddressMode {
    REPEAT, CLAMP_TO_EDGE
}
