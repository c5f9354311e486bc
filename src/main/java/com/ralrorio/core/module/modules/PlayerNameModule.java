/*
 * Holds a replacement display name and a second name whose profile is fetched asynchronously, and
 * exposes both through the static instance set by the constructor. Enabling the module or changing
 * a setting calls updateProfile, which records the requested name and starts a lookup;
 * onProfileLoaded stores the result only if that name is still current. The lastName, profile and
 * profileFound fields are volatile because the lookup callback may run on another thread. When
 * VisualsModule.bypassed is set, the enabled, blank and currency checks are skipped.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.StringSetting;
import com.ralrorio.core.util.ProfileLookup;
import com.ralrorio.core.util.TextReplacer;
import com.ralrorio.strings.StringDecoder;

import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_8685;

public final class PlayerNameModule extends Module {
    private static final String[] strings;

    static {
        strings = new String[]{StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};
    }

    /**
     * Set by every construction, so get returns the most recently created module, or null before
     * any exists.
     */
    private static PlayerNameModule instance;
    private final StringSetting replacement = new StringSetting(strings[2], "", 16);
    private final StringSetting nameSetting = new StringSetting(strings[4], "", 16);
    private volatile class_8685 profile;
    private volatile String lastName = "";
    private volatile boolean profileFound;

    public PlayerNameModule() {
        super(strings[1], strings[3], ModuleCategory.PLAYER, false);
        instance = this;
        addSettings(replacement, nameSetting);
    }

    public static PlayerNameModule get() {
        return instance;
    }

    @Override
    public void onEnable() {
        updateProfile();
    }

    @Override
    public void onSettingsChanged() {
        updateProfile();
    }

    private void updateProfile() {
        boolean flag = VisualsModule.bypassed;
        // Trimmed so that surrounding spaces do not count as a new name; an empty result clears
        // the stored state but starts no lookup.
        String s = nameSetting.getValue().trim();
        if (!flag) {
            // Nothing to do when the same name was already resolved successfully
            if (s.equals(lastName) && profileFound) {
                return;
            }
            lastName = s;
            profileFound = false;
            // Cleared before the lookup, so getProfile yields null until the new result arrives.
            profile = null;
        }
        if (s.isEmpty()) {
            return;
        }
        ProfileLookup.fetchSkinByName(s).thenAccept((o) -> onProfileLoaded(s, o));
    }

    public class_2561 getDisplayName() {
        boolean flag = VisualsModule.bypassed;
        if (!flag && (!isEnabled() || replacement.isBlank())) {
            return null;
        }
        return class_2561.method_43470(replacement.getValue());
    }

    public class_2561 replaceName(class_2561 text) {
        boolean flag = VisualsModule.bypassed;
        if (!flag && (!isEnabled() || replacement.isBlank())) {
            return text;
        } else if (!flag && text != null) {
            // A null or empty string from this chain returns the text unchanged; otherwise each
            // match of it in the text is swapped for the replacement.
            String s = class_310.method_1551().method_1548().method_1676();
            return (s == null || s.isEmpty()) ? text : TextReplacer.replaceText(text, s, replacement.getValue());
        } else {
            return text;
        }
    }

    public class_8685 getProfile() {
        boolean flag = VisualsModule.bypassed;
        if (!flag && (!isEnabled())) {
            return null;
        }
        return profile;
    }

    private void onProfileLoaded(String s, Optional<?> optional) {
        boolean flag = VisualsModule.bypassed;
        if (!flag) {
            // Ignore results for a name that is no longer current
            if (!lastName.equals(s)) {
                return;
            }
            // An empty result stores null, so an unresolved name never keeps the previous profile.
            profile = (class_8685) optional.orElse(null);
        }
        // A failed lookup leaves profileFound false, so the next updateProfile call retries the
        // same name.
        profileFound = optional.isPresent();
        if (optional.isEmpty()) {
            Crescent.LOG.warn(strings[0], s);
        }
    }
}
