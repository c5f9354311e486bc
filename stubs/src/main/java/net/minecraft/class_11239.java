// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public abstract class class_11239<T extends class_11256> {
    protected final class_4597.class_4598 field_59933;

    public class_11239(class_4597.class_4598 vertexConsumers) {
        this.field_59933 = vertexConsumers;
    }

    public abstract Class<T> method_70903();

    protected abstract float method_70907(int width, int height);

    protected abstract String method_70906();

    protected boolean method_72113(class_11256 state) {
        return false;
    }

    protected abstract void method_70905(class_11256 state, class_4587 matrices);
}
