// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// The player model: the two-legged model plus sleeves, pants and jacket.
package net.minecraft;

public class class_591 extends class_572<class_10055> {
    public final class_630 field_3479;
    public final class_630 field_3482;
    public final class_630 field_3483;
    public final class_630 field_3484;
    public final class_630 field_3486;
    private final boolean thinArms;

    public class_591(class_630 root, boolean thinArms) {
        super(root);
        this.thinArms = thinArms;
        this.field_3479 = new class_630();
        this.field_3482 = new class_630();
        this.field_3483 = new class_630();
        this.field_3484 = new class_630();
        this.field_3486 = new class_630();
    }

    public void method_74046(class_4587 matrices) { }
}
