/*
 * Computes a weighted average colour from status effect instances, using colours from a static
 * table ahead of each effect's own colour. The static initializer builds a 23-entry array of long
 * values and binds 23 effects to slots of that array, keyed by registry key. blendColor, the only
 * public method, looks each counted effect up through effectColor and returns empty when nothing
 * contributes weight.
 */
package com.ralrorio.core.potion;

import com.ralrorio.crypto.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_9848;

/**
 * Blends the colours of visible status effects, preferring the colours
 * registered here over each effect's own colour.
 */
public final class PotionColors {

    /**
     * Maps an effect registry key to a packed colour int; written only by registerEffect during
     * class initialisation and only read afterwards.
     */
    private static final Map<class_5321<class_1291>, Integer> effectColors = new HashMap<>();

    static {
        // The colour values are stored encoded across two strings and decoded here.
        long key = 6092986730560290427L;
        // Sized for exactly 23 values, one per registerEffect call below; a twenty-fourth
        // eight-character chunk would throw ArrayIndexOutOfBoundsException.
        long[] values = new long[23];
        int count = 0;
        try {
            String data = StringDecoder.decode("");
            int length = data.length();
            int offset = 0;
            boolean lastPart = false;
            // Consumes the first string in eight-character chunks, switches once to a second
            // string, and stops after that one is consumed too.
            while (true) {
                // substring needs eight characters left at each offset, so each string's length
                // must be a multiple of eight or this throws StringIndexOutOfBoundsException.
                byte[] bytes = data.substring(offset, offset + 8).getBytes(StringDecoder.decode(""));
                offset += 8;
                // Packs the eight bytes big-endian into one long, with bytes[0] as the top byte;
                // masking with 0xff stops negative bytes from sign-extending across the higher
                // bits.
                long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
                values[count++] = value ^ key;
                if (offset >= length) {
                    // The first time the end is reached the loop loads the second string; the
                    // second time it exits.
                    if (lastPart) {
                        break;
                    }
                    data = StringDecoder.decode("");
                    length = data.length();
                    offset = 0;
                    lastPart = true;
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Failing here aborts class initialisation, so any later use of PotionColors fails
            // with NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }

        // The int cast keeps only the low 32 bits of each value; the slot order fixes which value
        // each effect receives.
        registerEffect(class_1294.field_5904, (int) values[3]);
        registerEffect(class_1294.field_5909, (int) values[7]);
        registerEffect(class_1294.field_5917, (int) values[13]);
        registerEffect(class_1294.field_5901, (int) values[1]);
        registerEffect(class_1294.field_5910, (int) values[16]);
        registerEffect(class_1294.field_5915, (int) values[22]);
        registerEffect(class_1294.field_5921, (int) values[4]);
        registerEffect(class_1294.field_5913, (int) values[18]);
        registerEffect(class_1294.field_5916, (int) values[6]);
        registerEffect(class_1294.field_5924, (int) values[19]);
        registerEffect(class_1294.field_5907, (int) values[14]);
        registerEffect(class_1294.field_5918, (int) values[9]);
        registerEffect(class_1294.field_5923, (int) values[0]);
        registerEffect(class_1294.field_5905, (int) values[10]);
        registerEffect(class_1294.field_5919, (int) values[12]);
        registerEffect(class_1294.field_5925, (int) values[21]);
        registerEffect(class_1294.field_5903, (int) values[11]);
        registerEffect(class_1294.field_5911, (int) values[5]);
        registerEffect(class_1294.field_5899, (int) values[17]);
        registerEffect(class_1294.field_5920, (int) values[15]);
        registerEffect(class_1294.field_5914, (int) values[2]);
        registerEffect(class_1294.field_5898, (int) values[8]);
        registerEffect(class_1294.field_5922, (int) values[20]);
    }

    private PotionColors() {}

    /**
     * A holder whose method_40230 key is absent is skipped without any error, so that effect keeps
     * its own colour.
     */
    private static void registerEffect(class_6880<class_1291> effect, int color) {
        effect.method_40230().ifPresent(key -> effectColors.put(key, color));
    }

    private static int effectColor(class_6880<class_1291> effect) {
        class_1291 property = effect.comp_349();
        // A key with no table entry maps to an empty Optional and then to null, which selects the
        // fallback below.
        Integer color = effect.method_40230().map(effectColors::get).orElse(null);
        return color != null ? color : property.method_5556();
    }

    /**
     * Each counted effect weighs its method_5578 value plus one, so a value of 0 still counts
     * once; for example, red 200 at weight 1 and red 50 at weight 2 give red (200 + 100) / 3 =
     * 100.
     */
    public static OptionalInt blendColor(Iterable<class_1293> effects) {
        int red = 0;
        int green = 0;
        int blue = 0;
        int totalWeight = 0;

        for (class_1293 statusEffectInstance : effects) {
            class_1293 instance = statusEffectInstance;
            // Instances failing the method_5581 check add neither colour nor weight.
            if (!instance.method_5581()) {
                continue;
            }

            int color = effectColor(instance.method_5579());
            int weight = statusEffectInstance.method_5578() + 1;
            red += weight * class_9848.method_61327(color);
            green += weight * class_9848.method_61329(color);
            blue += weight * class_9848.method_61331(color);
            totalWeight += weight;
        }

        // Integer division truncates each channel; with no counted effects it returns empty
        // instead of dividing by zero.
        return totalWeight == 0 ? OptionalInt.empty()
                : OptionalInt.of(class_9848.method_61323(red / totalWeight, green / totalWeight, blue / totalWeight));
    }
}
