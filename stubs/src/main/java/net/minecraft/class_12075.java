// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import org.joml.Quaternionf;

public class class_12075 {
    public Object field_63077;
    public class_243 field_63078;
    public boolean field_63079;
    public class_243 field_63080;
    public Quaternionf field_63081;
}
