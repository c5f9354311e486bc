// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_10071 {
    public class_8113.class_8123.class_8125 field_53589;
}
