// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2802 {
    public class_2818 method_12121(int chunkX, int chunkZ, class_2806 status, boolean create) {
        return null;
    }
}
