// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_12077 {
    public final List<class_9976.class_9977> field_63101 = new ArrayList<>();
    public final List<class_9976.class_9977> field_63102 = new ArrayList<>();
    public float field_63103;
    public int field_63104;
}
