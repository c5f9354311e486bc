// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_746 extends class_742 {
    public class_744 field_3913 = new class_744();

    public class_746() {
        super(null, null);
    }

    public class_746(class_638 world, com.mojang.authlib.GameProfile profile) {
        super(world, profile);
    }

    public Object method_3143() {
        return null;
    }
}
