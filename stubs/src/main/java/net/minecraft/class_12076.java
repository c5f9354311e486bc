// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_12076 {
    public float field_63091;
    public float field_63094;
    public int field_63095;
    public class_12131 field_63096;
    public int field_63097;
    public float field_64465;
}
