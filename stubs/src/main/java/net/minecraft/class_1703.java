// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
    public int field_7763;
    public final List<class_1735> field_7761 = new ArrayList<>();
}
