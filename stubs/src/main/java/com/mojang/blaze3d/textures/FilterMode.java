// Stand-in for Blaze3D's FilterMode, written from the project's callers.
package com.mojang.blaze3d.textures;

public enum FilterMode {
    NEAREST, LINEAR
}
