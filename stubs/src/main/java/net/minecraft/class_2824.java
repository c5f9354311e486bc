// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_2824 implements class_2596<Object> {
    /** Set by whoever builds the packet: an attack, or a plain use with this hand. */
    public boolean attack;
    public class_1268 hand = class_1268.field_5808;

    public void method_34209(class_5908 handler) {
        if (attack) {
            handler.method_34218();
        } else {
            handler.method_34219(hand);
        }
    }

    /** The callback a packet hands its kind of interaction to. */
    public interface class_5908 {
        void method_34219(class_1268 hand);

        void method_34220(class_1268 hand, class_243 pos);

        void method_34218();
    }
}
