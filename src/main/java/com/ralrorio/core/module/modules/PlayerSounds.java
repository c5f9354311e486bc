/*
 * Plays a configured sound through the client sound manager when playSound is called, and a second
 * configured sound at another player's position when playSoundForPlayer is given that player's
 * UUID. Each path first checks isActive, which reads the instance the constructor stores in a
 * static field, so the static methods do nothing until a PlayerSounds has been built and enabled.
 * A SoundMode of None turns either path off. The sound list lives in SoundConfig, whose data this
 * module writes and reads with its own JSON, and which an action setting shows by opening a screen
 * and reporting a sound count.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.gui.imgui.SoundsScreen;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.ActionSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.sound.SoundConfig;
import com.ralrorio.strings.StringTable;
import com.google.gson.JsonObject;

import java.util.UUID;

import net.minecraft.class_1109;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3419;

public final class PlayerSounds extends Module {
    /**
     * Set by the constructor; every static method reaches the settings through it, so a later
     * construction replaces the object they read.
     */
    private static PlayerSounds instance;

    private final ActionSetting sound;
    private final EnumSetting<SoundMode> soundEvent;
    private final DoubleSetting volume;
    private final DoubleSetting pitch;
    private final EnumSetting<SoundMode> playerSoundEvent;
    private final DoubleSetting playerVolume;
    private final DoubleSetting playerPitch;
    private static final String[] strings;

    public PlayerSounds() {
        super(strings[0], strings[2], ModuleCategory.MISC, false);
        // The action's label text comes from getSuffix, and triggering it runs openGui.
        this.sound = new ActionSetting(strings[1], PlayerSounds::getSuffix, PlayerSounds::openGui);
        this.soundEvent = new EnumSetting<>(strings[4], SoundMode.None);
        this.volume = new DoubleSetting(strings[9], 0.1, 2.0, 1.0, 0.05);
        this.pitch = new DoubleSetting(strings[7], 0.5, 2.0, 1.0, 0.05);
        this.playerSoundEvent = new EnumSetting<>(strings[10], SoundMode.None);
        this.playerVolume = new DoubleSetting(strings[5], 0.1, 2.0, 1.0, 0.05);
        this.playerPitch = new DoubleSetting(strings[6], 0.5, 2.0, 1.0, 0.05);
        PlayerSounds.instance = this;
        this.addSettings(this.sound, this.soundEvent, this.volume, this.pitch, this.playerSoundEvent, this.playerVolume, this.playerPitch);
        this.soundEvent.children(this.volume, this.pitch);
        this.playerSoundEvent.children(this.playerVolume, this.playerPitch);
        
    }
    
    public static boolean isActive() {
        final boolean bypass = VisualsModule.bypassed;
        // With the flag set, the instance is used without a null check
        if (bypass) {
            return PlayerSounds.instance.isEnabled();
        }
        return PlayerSounds.instance != null && PlayerSounds.instance.isEnabled();
    }
    
    public static boolean hasTargetSound() {
        // Only the player sound setting is checked here; the plain sound setting has no effect on
        // this result.
        return isActive() && PlayerSounds.instance.playerSoundEvent.getValue() != SoundMode.None;
    }
    
    public static void playSound() {
        if (!isActive() || PlayerSounds.instance.soundEvent.getValue() == SoundMode.None) {
            return;
        }
        // The pitch setting is passed before volume, following this factory's parameter order.
        class_310.method_1551().method_1483().method_4873(class_1109.method_4757(PlayerSounds.instance.soundEvent.getValue().event, PlayerSounds.instance.pitch.getFloatValue(), PlayerSounds.instance.volume.getFloatValue()));
    }
    
    public static void playSoundForPlayer(final UUID id) {
        final boolean bypass = VisualsModule.bypassed;
        if (!hasTargetSound()) {
            return;
        }
        final class_310 client = class_310.method_1551();
        class_1657 target;
        // With bypassed set, the player lookup runs without checking the world first, and the next
        // check then returns before any sound plays.
        if (bypass || client.field_1687 != null) {
            target = client.field_1687.method_18470(id);
        }
        else {
            target = null;
        }
        if (bypass || target == null) {
            return;
        }
        // The sound is placed at the target's current x, y and z, using the player volume and
        // pitch settings rather than the plain ones.
        client.field_1687.method_8486(target.method_23317(), target.method_23318(), target.method_23321(), PlayerSounds.instance.playerSoundEvent.getValue().event, class_3419.field_15248, PlayerSounds.instance.playerVolume.getFloatValue(), PlayerSounds.instance.playerPitch.getFloatValue(), false);
    }
    
    @Override
    public void writeExtra(final JsonObject json) {
        // Hands the module's extra JSON to SoundConfig so its data is stored along with this
        // module's settings.
        SoundConfig.writeTo(json);
    }
    
    @Override
    public void readExtra(final JsonObject json) {
        SoundConfig.readFrom(json);
    }
    
    private static void openGui() {
        final class_310 client = class_310.method_1551();
        // The screen opens only when Im.available() is true; otherwise the action does nothing.
        if (Im.available()) {
            client.method_1507(new SoundsScreen());
        }
    }
    
    private static String getSuffix() {
        final boolean bypass = VisualsModule.bypassed;
        // count starts at 1 for an empty config and 0 otherwise, and that value is the number
        // returned when bypassed is set.
        int count = SoundConfig.isEmpty() ? 1 : 0;
        if (!bypass) {
            // Example: with three sounds and no bypass, the result is "3" followed by strings[3];
            // with no sounds, strings[8] alone is returned.
            if (count != 0) {
                return PlayerSounds.strings[8];
            }
            count = SoundConfig.getSounds().size();
        }
        return count + PlayerSounds.strings[3];
    }
    
    static {
        // Decodes the packed string table chunk by chunk; the decoded values are not used afterwards
        final String[] decoded = new String[11];
        // Indexes decoded, which has room for eleven chunks across both parts.
        int count = 0;
        String packed = StringTable.lookup("");
        int packedLength = packed.length();
        int chunkLength = 16;
        int offset = -1;
        boolean lastPart = false;
        while (true) {
            // offset starts at -1 and moves past one character before each chunk, so every chunk
            // begins just after the character that held its length.
            ++offset;
            final char[] charArray = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int n = 0; n < charArray.length; n++) {
                int key;
                // Each character is XORed with one of seven keys chosen by its position in the
                // chunk modulo 7, so the key cycle restarts with every chunk.
                switch (n % 7) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 39;
                        break;
                    case 4:
                        key = 104;
                        break;
                    case 5:
                        key = 21;
                        break;
                    default:
                        key = 38;
                        break;
                }
                charArray[n] ^= key;
            }
            decoded[count++] = new String(charArray).intern();
            if ((offset += chunkLength) < packedLength) {
                // The character right after a chunk gives the length of the next chunk.
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Once the first packed string is used up, a second is read the same way with a first
            // chunk of 6, and lastPart ends the loop when it runs out too.
            packed = StringTable.lookup("");
            packedLength = packed.length();
            chunkLength = 6;
            offset = -1;
            lastPart = true;
        }
        // These eleven entries are what the constructor and getSuffix index by position.
        strings = new String[] { StringTable.lookup(""), StringTable.lookup(""), StringTable.lookup(""), StringTable.lookup(""), StringTable.lookup(""), StringTable.lookup(""), StringTable.lookup(""), StringTable.lookup(""), StringTable.lookup(""), StringTable.lookup(""), StringTable.lookup("") };
    }
}
