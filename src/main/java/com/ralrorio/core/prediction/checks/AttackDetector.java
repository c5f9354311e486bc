package com.ralrorio.core.prediction.checks;

import net.minecraft.class_1268;
import net.minecraft.class_243;
import net.minecraft.class_2824;

/** Tells whether an interact packet is an attack: its flag is set when the packet reports one. */
final class AttackDetector implements class_2824.class_5908 {
    private final boolean[] attack;

    AttackDetector(boolean[] attack) {
        this.attack = attack;
    }

    @Override
    public void method_34219(class_1268 hand) {
    }

    @Override
    public void method_34220(class_1268 hand, class_243 pos) {
    }

    @Override
    public void method_34218() {
        attack[0] = true;
    }
}
