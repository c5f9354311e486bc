package com.ralrorio.core.render;

import com.ralrorio.strings.StringDecoder;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

final class TextureHolder {
    private static final String namePrefix;
    GpuTexture texture;
    GpuTextureView textureView;
    int width;
    int height;

    TextureHolder() {
    }

    void reallocate(String label, int usage, TextureFormat textureFormat, int width, int height) {
        int flag = EffectEngine.SWITCH_FLAG;
        if (flag == 0) {
            if (this.texture != null && this.width == width && this.height == height) {
                return;
            }
            if (this.textureView != null) {
                this.textureView.close();
            }
            if (this.texture != null) {
                this.texture.close();
            }
            this.texture = RenderSystem.getDevice().createTexture(namePrefix + label, usage, textureFormat, width, height, 1, 1);
            this.textureView = RenderSystem.getDevice().createTextureView(this.texture);
            this.width = width;
        }
        this.height = height;
    }

    static {
        char[] cArray = StringDecoder.decode("").toCharArray();
        int n = cArray.length;
        int index = 0;
        while (index < n) {
            switch (index % 7) {
                case 0: {
                    cArray[index] ^= 0x60;
                    break;
                }
                case 1: {
                    cArray[index] ^= 0x4B;
                    break;
                }
                case 2: {
                    cArray[index] ^= 0x68;
                    break;
                }
                case 3: {
                    cArray[index] ^= 0x64;
                    break;
                }
                case 4: {
                    cArray[index] ^= 0x47;
                    break;
                }
                case 5: {
                    cArray[index] ^= 0x4E;
                    break;
                }
                default: {
                    cArray[index] ^= 0x77;
                }
            }
            ++index;
        }
        namePrefix = new String(cArray).intern();
    }
}
