// Stand-in for Blaze3D's DestFactor, written from the project's callers.
package com.mojang.blaze3d.platform;

public enum DestFactor {
    ONE
}
