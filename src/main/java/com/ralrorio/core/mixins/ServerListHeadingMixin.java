/*
 * Reshapes the server selection list's row layout to make room for a heading strip and a gap after
 * the featured servers. The mixin sits on the generic list class, so every hook first checks for a
 * class_4267 and otherwise does nothing. In method_73367 the head hook assigns row heights and the
 * tail hook shifts every row down by STRIP. method_44395 grows by the same STRIP. During
 * method_25311 the heading is drawn before the list and the divider after it.
 */
package com.ralrorio.core.mixins;

import com.ralrorio.core.social.ServerUtil;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_350;
import net.minecraft.class_4267;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws a "Featured" heading above the featured servers in the server list,
 * and a divider line between them and the rest of the list.
 */
@Mixin(class_350.class)
public abstract class ServerListHeadingMixin {
    /**
     * Added both to each row's position and to the content height; the two uses must stay equal so
     * the content height covers the shifted rows.
     */
    private static final int STRIP = 12;

    private static final int GAP = 12;

    @Shadow @Final protected int field_62109;

    // Give the last featured row extra height so a gap separates it from the
    // regular servers.
    @Inject(method = "method_73367", at = @At("HEAD"))
    private void crescent$featuredGap(CallbackInfo ci) {
        if (!((Object) this instanceof class_4267 selection)) return;
        int lastFeatured = crescent$lastFeatured(selection);
        // Every row gets the normal height, the last featured one gets the gap on top.
        List<class_4267.class_504> list = selection.method_25396();
        // Heights are reset on every layout pass, so a row that stops being the last featured one
        // loses its extra GAP.
        for (int i = 0; i < list.size(); i++)
            list.get(i).method_73383(i == lastFeatured ? field_62109 + GAP : field_62109);
    }

    // Shift all rows down to make room for the heading.
    @Inject(method = "method_73367", at = @At("TAIL"))
    private void crescent$makeRoomForHeading(CallbackInfo ci) {
        if (!((Object) this instanceof class_4267 selection)) return;
        if (!crescent$hasFeatured(selection)) return;
        // Runs at TAIL so it shifts positions after the rows are laid out. It applies only when
        // the first row is featured, matching crescent$tallerContents.
        for (class_4267.class_504 row : selection.method_25396())
            row.method_46419(row.method_46427() + STRIP);
    }

    // The contents are taller by the heading strip.
    @ModifyReturnValue(method = "method_44395", at = @At("RETURN"))
    private int crescent$tallerContents(int height) {
        if (!((Object) this instanceof class_4267 selection)) return height;
        return crescent$hasFeatured(selection) ? height + STRIP : height;
    }

    // True if the list is not empty and its first entry is a featured server.
    @Unique
    private static boolean crescent$hasFeatured(class_4267 selection) {
        List<class_4267.class_504> list = selection.method_25396();
        // Only the first entry is checked, so one featured server at index 0 is enough for the
        // heading and the shift.
        return !list.isEmpty()
                && list.get(0) instanceof class_4267.class_4270 first
                && ServerUtil.isPinned(first.method_20133());
    }

    // Index of the last featured entry at the top, or -1 if there is none or
    // nothing follows it.
    @Unique
    private static int crescent$lastFeatured(class_4267 selection) {
        List<class_4267.class_504> list = selection.method_25396();
        int last = -1;
        for (int i = 0; i < list.size(); i++) {
            if (!(list.get(i) instanceof class_4267.class_4270 entry)) break;
            if (!ServerUtil.isPinned(entry.method_20133())) break;
            last = i;
        }
        // Featured, featured, regular gives last 1, and 1 < 2 returns 1. Two featured rows with
        // nothing after give 1 < 1 false, so -1 means no gap and no divider. An empty list also
        // gives -1.
        return last >= 0 && last < list.size() - 1 ? last : -1;
    }

    // Divider line below the last featured entry.
    @Inject(method = "method_25311", at = @At("TAIL"))
    private void crescent$featuredEdge(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!((Object) this instanceof class_4267 selection)) return;
        int last = crescent$lastFeatured(selection);
        if (last < 0) return;
        // The row's top plus the normal height is where its extra GAP begins; 6 more lands in the
        // middle of that 12-pixel gap.
        int y = selection.method_25396().get(last).method_46427() + field_62109 + 6;
        int x = selection.method_25342();
        context.method_25294(x, y, x + selection.method_25322(), y + 1, 0x22929EB2);
    }

    // Header bar.
    @Inject(method = "method_25311", at = @At("HEAD"))
    private void crescent$featuredHeading(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!((Object) this instanceof class_4267 selection)) return;
        if (!crescent$hasFeatured(selection)) return;

        // Hide the heading once the list has been scrolled.
        if (selection.method_44387() > 0.5)
            return;

        class_310 client = class_310.method_1551();
        int x = selection.method_25342();
        int right = x + selection.method_25322();
        // The label sits two pixels below the list's top. The one-pixel rule at top + 4 starts 6
        // pixels past the label's measured width and runs to the right edge.
        int top = selection.method_46427() + 2;
        String label = "Featured";
        context.method_51433(client.field_1772, label, x, top, 0xFF959CAA, false);

        int lineX = x + client.field_1772.method_1727(label) + 6;
        context.method_25294(lineX, top + 4, right, top + 5, 0x22929EB2);
    }
}
