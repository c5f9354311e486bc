// Stand-in for Blaze3D's GpuBufferSlice, written from the project's callers.
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {
}
