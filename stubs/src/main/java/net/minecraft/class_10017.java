// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_10017 {
    public double field_53325;
    public double field_53326;
    public double field_53327;
    public float field_53329;
    public float field_53330;
    public double field_53332;
    public boolean field_53335;
    public class_2561 field_53337;
    public Object field_53338;
    public int field_61820;
    public int field_61821;
    public float field_61822;
    public final List<Object> field_61823 = new ArrayList<>();

    public static class class_10018 {
    }

    public static class class_11680 {
    }
}
