// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A two-legged model: head, hat, body, arms and legs.
package net.minecraft;

public class class_572<T> extends class_583<T> {
    public final class_630 field_3398;
    public final class_630 field_3394;
    public final class_630 field_3391;
    public final class_630 field_3401;
    public final class_630 field_27433;
    public final class_630 field_3392;
    public final class_630 field_3397;

    public class_572(class_630 root) {
        super(root);
        this.field_3398 = new class_630();
        this.field_3394 = new class_630();
        this.field_3391 = new class_630();
        this.field_3401 = new class_630();
        this.field_27433 = new class_630();
        this.field_3392 = new class_630();
        this.field_3397 = new class_630();
    }
}
