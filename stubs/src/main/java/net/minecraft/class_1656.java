// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1656 {
    public boolean field_7479;
    public boolean field_7477;
}
