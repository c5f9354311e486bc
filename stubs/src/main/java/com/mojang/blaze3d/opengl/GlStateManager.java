// Stand-in for Blaze3D's GlStateManager, written from the project's callers.
package com.mojang.blaze3d.opengl;

/** Only mixed into (and read through accessors) by the project; no member is called directly. */
public class GlStateManager {
}
