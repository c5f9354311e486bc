/*
 * After class_355.method_1918 computes a tab-list name, rebuilds that name from several modules in
 * a fixed order. Starting from the vanilla result, it may substitute the local player's display
 * name, merge in a badge, append a hit count label, and add a tier tag on either side. If merging
 * failed, it prepends the badge last, which places the badge outside the tier tag. The return
 * value is replaced only when the final text object differs from the original.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.module.modules.HitCounterModule;
import com.ralrorio.core.module.modules.PlayerNameModule;
import com.ralrorio.core.module.modules.TiersNametagModule;
import com.ralrorio.core.module.modules.NametagsModule;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_355.class)
public abstract class PlayerListHudMixin
{
    /**
     * Runs at RETURN so that getReturnValue holds vanilla's name; cancellable is what permits
     * setReturnValue.
     */
    @Inject(method = "method_1918", at = @At("RETURN"), cancellable = true)
    private void divine$spoofTabName(
            class_640 entry,
            CallbackInfoReturnable<class_2561> cir
    )
    {
        class_310 mc = class_310.method_1551();
        // Compares the entry's profile id with the local player's method_5667. With no local
        // player, isSelf is false and no name is substituted.
        boolean isSelf = mc.field_1724 != null &&
                entry.method_2966().id().equals(mc.field_1724.method_5667());

        // Start from vanilla's computed name.
        class_2561 current = cir.getReturnValue();

        // 1) For the local player, apply the spoofed display name.
        PlayerNameModule pn = PlayerNameModule.get();
        if (pn != null && isSelf)
        {
            class_2561 spoofedName = pn.getDisplayName();
            // A null display name keeps the current text instead of clearing it.
            if (spoofedName != null)
            {
                current = spoofedName;
            }
        }

        // 2) Badge: try to merge it into the name first.
        net.minecraft.class_2561 badge = NametagsModule.badgeFor(entry.method_2966().id());
        // beforeName is called only when a badge exists. A null result marks a failed merge, and
        // the badge is then prepended at the end instead.
        net.minecraft.class_2561 merged = badge == null ? null : NametagsModule.beforeName(
                current,
                entry.method_2966().name(),
                entry.method_2966().id(),
                badge
        );

        // A merged name already contains the badge.
        if (merged != null)
        {
            current = merged;
        }

        // 3) Hit count suffix.
        net.minecraft.class_2561 hits = HitCounterModule.tabLabelFor(entry.method_2966().id());
        if (hits != null)
        {
            // current and hits become siblings of a fresh empty text, so the label follows the name
            // directly, with no separator.
            current = net.minecraft.class_2561.method_43473().method_10852(current).method_10852(hits);
            // This early set is checked again at the end; if later steps produce a new current,
            // the final comparison replaces it.
            cir.setReturnValue(current);
        }

        // 4) Tier tag, on the configured side.
        TiersNametagModule tt = TiersNametagModule.getInstance();
        if (tt != null)
        {
            class_2561 injected =
                    tt.decorateNametag(entry.method_2966().id(), entry.method_2966().name());
            if (injected != null)
            {
                // One space separates tag and name: isTagSideRight gives name then tag, otherwise
                // tag then name.
                current = tt.isTagSideRight()
                        ? class_2561.method_43473()
                        .method_10852(current)
                        .method_10852(class_2561.method_43470(" "))
                        .method_10852(injected)
                        : class_2561.method_43473()
                                .method_10852(injected)
                                .method_10852(class_2561.method_43470(" "))
                                .method_10852(current);
            }
        }

        // If the badge was not merged into the name, prepend it.
        if (badge != null && merged == null)
        {
            // badgeGap sits between the badge and the rest, which by now may already carry the
            // tier tag and the hit count label.
            current = net.minecraft.class_2561.method_43473()
                    .method_10852(badge)
                    .method_10852(NametagsModule.badgeGap())
                    .method_10852(current);
        }

        // This is an identity compare, so when no step built a new text object, vanilla's return
        // value is left as it is.
        if (current != cir.getReturnValue())
        {
            cir.setReturnValue(current);
        }
    }
}
