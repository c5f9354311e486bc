// Stand-in for Blaze3D's DepthTestFunction, written from the project's callers.
package com.mojang.blaze3d.platform;

public enum DepthTestFunction {
    NO_DEPTH_TEST, LEQUAL_DEPTH_TEST
}
