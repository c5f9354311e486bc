// Stand-in for Blaze3D's SourceFactor, written from the project's callers.
package com.mojang.blaze3d.platform;

public enum SourceFactor {
    ONE, ZERO
}
