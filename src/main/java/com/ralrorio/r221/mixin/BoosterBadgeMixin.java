/*
 * Appends a booster glyph to the nametag badge that NametagsModule.badgeFor returns, for players
 * whom BoosterAccess reports as boosters. The hook runs at return, so it sees the badge the
 * original method already built. It then either replaces a null result with the glyph alone or
 * wraps the existing badge with the glyph after it. The glyph's style gets its font from the
 * shadowed BADGE_FONT.
 */
package com.ralrorio.r221.mixin;

import com.ralrorio.core.module.modules.NametagsModule;
import com.ralrorio.boosters.BoosterAccess;

import java.util.UUID;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = NametagsModule.class, remap = false)
public abstract class BoosterBadgeMixin {

    /**
     * Shadowed from NametagsModule so the appended glyph is drawn in that class's BADGE_FONT; with
     * remap off, the field name must match exactly.
     */
    @Shadow @Final private static class_11719 BADGE_FONT;

    // Adds the booster glyph, drawn in the badge font, to the badge returned for booster players.
    @Inject(method = "badgeFor", at = @At("RETURN"), cancellable = true)
    private static void crescent221$boosterGlyph(UUID uuid, CallbackInfoReturnable<class_2561> cir) {
        // A null uuid exits before the booster lookup, which leaves the original return value
        // untouched.
        if (uuid == null || !BoosterAccess.isBooster(uuid)) return;

        class_5250 booster = class_2561.method_43470("\ue009").method_27694(BoosterBadgeMixin::crescent221$style);
        class_2561 existing = cir.getReturnValue();
        if (existing == null) {
            cir.setReturnValue(booster);
        } else {
            // If BadgeIconText reports that the existing badge already carries an icon, that badge
            // is kept as returned and no second glyph is added.
            if (com.ralrorio.r225.BadgeIconText.hasIcon(existing)) return;
            // An empty literal acts as the parent, so existing and the glyph become siblings in
            // that order: a badge X becomes X followed by the glyph, and X keeps its own style.
            class_5250 composite = class_2561.method_43470("");
            composite.method_10852(existing);
            composite.method_10852(booster);
            cir.setReturnValue(composite);
        }
    }

    private static class_2583 crescent221$style(class_2583 style) {
        return style.method_27704(BADGE_FONT);
    }
}
