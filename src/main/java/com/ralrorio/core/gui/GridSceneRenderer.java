/*
 * Lets FigureRenderer draw PreviewScene.Grid elements. A static initializer builds one label
 * string when the class loads, and method_70906 returns that label.
 */
package com.ralrorio.core.gui;

import net.minecraft.class_4597;

import com.ralrorio.strings.StringDecoder;

public final class GridSceneRenderer extends FigureRenderer<PreviewScene.Grid> {
    private static final String textureLabel;

    static {
        char[] chars = StringDecoder.decode("").toCharArray();
        // Each char is XORed with a key that repeats every seven positions. For example, index 9
        // gives 9 % 7 = 2, so key 49.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0: key = 108; break;
                case 1: key = 71; break;
                case 2: key = 49; break;
                case 3: key = 80; break;
                case 4: key = 21; break;
                case 5: key = 66; break;
                default: key = 90; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal strings share one instance.
        textureLabel = new String(chars).intern();
    }

    public GridSceneRenderer(class_4597.class_4598 buffers) { super(buffers); }

    @Override public Class<PreviewScene.Grid> method_70903() { return PreviewScene.Grid.class; }
    @Override protected String method_70906() { return textureLabel; }
}
