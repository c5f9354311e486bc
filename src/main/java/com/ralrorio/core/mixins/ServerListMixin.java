/*
 * Keeps featured servers in the in-memory list but out of what is written back. After method_2981
 * returns, ServerUtil.listServers() is inserted at the front, but only when
 * class_310.method_1551().method_18854() is true. The head hook on method_2987 pulls every pinned
 * entry into crescent$heldBack, and its return hook puts them back at index 0. The two must
 * therefore run as a pair on the same instance.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.social.ServerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_641;
import net.minecraft.class_642;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the featured servers to the top of the server list, and keeps them
 * out of the list while it is written back.
 */
@Mixin(class_641.class)
public abstract class ServerListMixin {
    @Shadow
    @Final
    private List<class_642> field_3749;


    @Unique
    private final List<class_642> crescent$heldBack = new ArrayList<>();

    // Put the featured servers at the front of the list.
    @Inject(method = "method_2981", at = @At("RETURN"))
    private void crescent$pinFeatured(CallbackInfo ci) {
        if (!class_310.method_1551().method_18854()) return;
        field_3749.addAll(0, ServerUtil.listServers());
    }

    // Take the featured entries out before the list is written, remembering them.
    @Inject(method = "method_2987", at = @At("HEAD"))
    private void crescent$holdBackFeatured(CallbackInfo ci) {
        crescent$heldBack.clear();
        // ArrayList.add always returns true, so the predicate is just isPinned, and removed
        // entries are collected in their original order.
        field_3749.removeIf(server -> ServerUtil.isPinned(server) && crescent$heldBack.add(server));
    }

    // Put the held-back featured entries back at the front.
    @Inject(method = "method_2987", at = @At("RETURN"))
    private void crescent$restoreFeatured(CallbackInfo ci) {
        field_3749.addAll(0, crescent$heldBack);
        crescent$heldBack.clear();
    }
}
