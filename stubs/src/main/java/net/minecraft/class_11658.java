// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11658 {
    public final List<class_10017> field_61735 = new ArrayList<>();
    public class_12075 field_63082;
    public class_12074 field_63083;
}
