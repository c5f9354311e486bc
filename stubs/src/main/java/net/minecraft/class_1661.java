// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_1661 {
    private final class_1799[] stacks = new class_1799[41];
    private int selectedSlot;

    public int method_5439() {
        return stacks.length;
    }

    public class_1799 method_5438(int slot) {
        class_1799 stack = stacks[slot];
        return stack == null ? class_1799.field_8037 : stack;
    }

    public void method_5447(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }

    public int method_67532() {
        return selectedSlot;
    }

    /**
     * Any index is stored in this stub, unlike Minecraft, which throws for a slot outside the
     * hotbar.
     */
    public void method_61496(int slot) {
        selectedSlot = slot;
    }
}
