// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.io.InputStream;

public class class_6417 {
    public static void method_41718(class_7367<InputStream> icon) {
    }
}
