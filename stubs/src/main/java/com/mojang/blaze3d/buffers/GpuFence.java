// Stand-in for Blaze3D's GpuFence, written from the project's callers.
package com.mojang.blaze3d.buffers;

/** Only passed around by the project. */
public interface GpuFence {
}
