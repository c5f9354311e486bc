/*
 * Static helpers let rendering code ask whether an entity type is on a user-entered list and get
 * the fade radius, fade height and a fade color. Every helper reads the last constructed instance
 * and falls back to a fixed value when none exists: false, 20 or -1. The filter text is split into
 * tokens, and each token is normalised and parsed into an identifier, then compared with the
 * entity type's registry id.
 */
package com.ralrorio.core.module.modules;

import java.util.Locale;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.StringSetting;
import com.ralrorio.strings.StringDecoder;

import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class EntityFade extends Module {

    private static EntityFade instance;

    private final DoubleSetting radius;
    private final DoubleSetting height;
    private final DoubleSetting fadeDistance;
    private final StringSetting filter;

    private static final String[] TEXT = new String[]{StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")};
    /**
     * Only the low 32 bits are used, as the color bits placed below the alpha byte in
     * computeAlpha.
     */
    private static final long RGB_MASK = 0x53055ccd0dd1a465L ^ 0x383e6bac0d2e5b9aL;

    public EntityFade() {
        super(TEXT[1], TEXT[4], ModuleCategory.RENDER, false);
        this.radius = new DoubleSetting(TEXT[0], 0.0D, 100.0D, 22.0D, 1.0D);
        this.height = new DoubleSetting(TEXT[7], 0.0D, 100.0D, 22.0D, 1.0D);
        this.fadeDistance = new DoubleSetting(TEXT[6], 5.0D, 100.0D, 100.0D, 5.0D);
        this.filter = new StringSetting(TEXT[2], TEXT[5], 128);
        instance = this;
        addSettings(this.filter, this.radius, this.height, this.fadeDistance);
    }

    /** @return whether entity fade is on and the entity matches the entity blacklist. */
    public static boolean isBlacklisted(class_1297 entity) {
        EntityFade f = instance;
        if (f == null || !f.isEnabled() || entity == null) {
            return false;
        }

        // Looks up the entity's type in the registry to get its id; with no id, nothing can match.
        class_2960 id = class_7923.field_41177.method_10221(entity.method_5864());
        if (id == null) {
            return false;
        }

        for (String token : f.filter.getValue().split(StringDecoder.decode(""))) {
            // Normalises each token; Locale.ROOT keeps lowercasing the same whatever the default
            // locale. For example " Zombie Villager " becomes "zombie_villager".
            String name = token.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
            if (name.isEmpty()) {
                continue;
            }
            if (!name.contains(StringDecoder.decode(""))) {
                // A token without the separator gets TEXT[3] put in front of it before parsing.
                name = TEXT[3] + name;
            }
            // An unparseable token yields null and is skipped rather than ending the scan.
            class_2960 parsed = class_2960.method_12829(name);
            if (parsed != null && parsed.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** @return the configured fade radius, or 20 when the module is not loaded. */
    public static int getRadius() {
        EntityFade f = instance;
        // Unlike computeAlpha, this ignores whether the module is enabled.
        return f == null ? 20 : f.radius.getIntValue();
    }

    /** @return the configured fade height, or 20 when the module is not loaded. */
    public static int getHeight() {
        EntityFade f = instance;
        return f == null ? 20 : f.height.getIntValue();
    }

    /** @return white ARGB color with an alpha that fades over the given distance, or -1 when fading is off. */
    public static int computeAlpha(float distance) {
        EntityFade f = instance;
        if (f == null || !f.isEnabled()) {
            return -1;
        }
        double max = f.fadeDistance.getValue();
        // A setting at or near its 100 maximum turns fading off altogether.
        if (max >= 99.5D) {
            return -1;
        }
        // Falloff drops linearly from 1 at distance 0 to 0 at the radius. The radius is floored at
        // 1 so that a radius of 0 cannot divide by zero.
        float falloff = Math.max(0.0F, 1.0F - distance / Math.max(1, f.radius.getIntValue()));
        // With a fade setting of 50, radius 22 and distance 11, falloff is 0.5, so the alpha is
        // 255 × 0.5 × 0.5 = 63.75, which rounds to 64.
        int alpha = Math.round(255.0F * (float) (max / 100.0D) * falloff);
        // A negative distance can push falloff above 1, so the alpha is clamped to the byte range.
        alpha = Math.max(0, Math.min(255, alpha));
        // Puts the alpha in the top byte; at alpha 128 or more the int comes out negative.
        return (alpha << 24) | (int) RGB_MASK;
    }

}
