// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_642 {
    public String field_3761;
    public class_2561 field_3757;
    private final String address;
    private final class_8678 type;
    private class_9083 status;

    public class_642(String name, String address, class_8678 type) {
        this.field_3761 = name;
        this.address = address;
        this.type = type;
    }

    /**
     * Always returns null in this stub because status is never assigned, whereas a Minecraft
     * server entry starts with an initial status.
     */
    public class_9083 method_55825() {
        return status;
    }

    public enum class_8678 {
        field_45611
    }

    public enum class_9083 {
        field_47883,
        field_47884
    }
}
