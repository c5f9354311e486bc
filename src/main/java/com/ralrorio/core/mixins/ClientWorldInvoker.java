/*
 * Exposes two inaccessible class_638 methods, method_23789 and method_35752, as interface calls;
 * DisplayTickSpreadMixin casts the world to this type to reach the latter.
 */
package com.ralrorio.core.mixins;

import net.minecraft.class_2248;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_638.class)
public interface ClientWorldInvoker
{
  @Invoker("method_23789")
  int crescent$lightningTicksLeft();

  @Invoker("method_35752")
  class_2248 crescent$blockParticle();
}
