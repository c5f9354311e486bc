// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_8209 {
    public boolean field_22763;

    public class_2561 method_25369() {
        return null;
    }

    public boolean method_49611() {
        return false;
    }

    public boolean method_25367() {
        return false;
    }

    public int method_46426() {
        return 0;
    }

    public int method_46427() {
        return 0;
    }

    public int method_25368() {
        return 0;
    }

    public int method_25364() {
        return 0;
    }
}
