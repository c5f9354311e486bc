// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public record class_777(Object comp_5238, Object comp_5239, Object comp_5240, Object comp_5241, Object comp_5242,
        Object comp_5243, Object comp_5244, Object comp_5245, int packedLight, Object comp_3723, class_1058 comp_3724,
        Object comp_3725, Object comp_3726) {
    public boolean method_3360() {
        return false;
    }
}
