// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_10055 extends class_10034 {
    public boolean field_53334;
    public boolean field_53410;
    public boolean field_53411;
    public boolean field_53412;
    public class_1799 field_53418;
    public boolean field_53461;
    public class_4050 field_53465;
    public class_8685 field_53520;
    public float field_53521;
    public Object field_53525;
    public int field_53528;
    public boolean field_53530;
    public boolean field_53531;
    public boolean field_53532;
    public float field_53534;
    public boolean field_53535;
    public float field_53536;
    public float field_53537;
    public float field_53538;
    public boolean field_53542;
    public boolean field_53543;
    public boolean field_53544;
    public boolean field_53545;
    public boolean field_53546;
    public class_1799 field_55309;
    public float field_63604;

    public float method_64259() {
        return 0.0f;
    }
}
