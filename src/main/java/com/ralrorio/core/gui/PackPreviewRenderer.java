/*
 * Builds and draws a preview strip of resource-pack textures. The first row holds nine fixed
 * slots. The second row holds four item slots for one of six block names, picked by the clock,
 * followed by four HUD slots. The static initializer fills every lookup table before any method
 * can run, and all public methods only read those arrays. drawPreview and describeStats produce
 * nothing unless PackTextureLookup reports the texture active. drawCube and drawFace map 16x16
 * texture regions onto parallelograms to form a small isometric block.
 */
package com.ralrorio.core.gui;

import com.ralrorio.core.gui.PackPreview.Face;
import com.ralrorio.core.gui.PackPreview.Slot;
import com.ralrorio.strings.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5250;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public final class PackPreviewRenderer {

    /**
     * Nine first-row slots, drawn left to right in 17-pixel steps; the length of this array also
     * sets getTotalWidth.
     */
    private static final Slot[] slots;

    /**
     * Six block-name prefixes; drawPreview shows one at a time, and collectTextures pairs each
     * with every entry of itemNames.
     */
    private static final String[] blockNames;

    /**
     * Fallback items indexed [blockIndex][itemIndex]: six rows to match blockNames, four entries
     * each to match itemNames.
     */
    private static final class_1792[][] itemGrid;

    private static final String[] itemNames;

    /**
     * Four HUD slots, drawn on the second row after the item slots.
     */
    private static final Slot[] hudSlots;

    /**
     * Static-only holder, never instantiated.
     */
    private PackPreviewRenderer() {
    }

    /**
     * Lists texture paths in the order they are drawn: first-row main and side textures, then
     * every block and item combination (6 x 4 = 24), then the HUD textures. Main textures are
     * appended without a duplicate check.
     */
    public static List<String> collectTextures() {
        List<String> textures = new ArrayList<>();
        for (Slot slot : slots) {
            textures.add(slot.texture());
            // A side texture is added only if it is not already anywhere in the list, so block
            // slots that share a side texture contribute it once.
            if (slot.side() != null && !textures.contains(slot.side())) {
                textures.add(slot.side());
            }
        }
        for (String block : blockNames) {
            for (String item : itemNames) {
                // Builds the prefix, then the block name, then StringDecoder output, then the item
                // name, in that order.
                textures.add(labels[7] + block + StringDecoder.decode("") + item);
            }
        }
        for (Slot slot : hudSlots) {
            textures.add(slot.texture());
        }
        return textures;
    }

    public static boolean matchesFilter(String texture) {
        return PackTextureLookup.isActive(texture);
    }

    /**
     * Each slot is 16 pixels wide plus a 1-pixel gap, hence the 17-pixel stride. The second row
     * starts 16 pixels lower with no gap.
     */
    public static void drawPreview(class_332 graphics, String texture, int x, int y, int slotSize) {
        if (!PackTextureLookup.isActive(texture)) {
            return;
        }
        // Integer-divides the current time by a decoded period, then takes the result modulo 6, so
        // the shown block row changes as time passes. This stays in 0..5 while the period is
        // positive.
        int blockIndex = (int) (System.currentTimeMillis() / decodeLong(27853, 2963285423059962558L) % blockNames.length);
        for (int i = 0; i < slots.length; i++) {
            drawSlot(graphics, slots[i], x + i * 17, y);
        }
        y += 16;
        for (int i = 0; i < itemNames.length; i++) {
            // A fresh Slot is built every frame from the chosen block and item names, with the
            // item at the same grid position as its fallback.
            Slot slot = Slot.of(labels[28] + blockNames[blockIndex] + StringDecoder.decode("") + itemNames[i],
                    itemGrid[blockIndex][i]);
            drawSlot(graphics, slot, x + i * 17, y);
        }
        for (int i = 0; i < hudSlots.length; i++) {
            // The HUD slots continue after the four items. For example, HUD index 0 lands at x + 4
            // * 17 = x + 68.
            drawSlot(graphics, hudSlots[i], x + (i + itemNames.length) * 17, y);
        }
    }

    /**
     * Draws the first option that applies: a cube when the slot has a side texture and at least
     * one sprite resolves, else the flat main sprite, else the slot's own 9x9 sprite inset by 3
     * pixels, else the fallback item. If none applies, nothing is drawn.
     */
    private static void drawSlot(class_332 graphics, Slot slot, int x, int y) {
        PackTextures.Sprite sprite = PackTextureLookup.getSprite(slot.texture());
        PackTextures.Sprite side = slot.side() == null ? null : PackTextureLookup.getSprite(slot.side());
        // face prefers the main sprite and top prefers the side sprite, so when only one resolves,
        // every cube face uses it.
        PackTextures.Sprite face = sprite != null ? sprite : side;
        PackTextures.Sprite top = side != null ? side : sprite;
        // Slots with a side texture render as a small isometric block
        if (slot.side() != null && face != null) {
            // The main sprite goes to the cube's upper face and the side sprite to both lower
            // faces. cx = x + 8 centres the cube in the 16-pixel slot.
            drawCube(graphics,
                    Face.whole(face),
                    Face.whole(top),
                    Face.whole(top), x + 8, y, 16);
        } else if (sprite != null) {
            // u and v are zero, so drawing starts at the texture's top-left corner. The frame size
            // and the full texture size are passed separately.
            graphics.method_25302(
                    class_10799.field_56883, sprite.id(), x, y,
                    0.0F, 0.0F, 16, 16,
                    sprite.frameWidth(), sprite.frameHeight(), sprite.width(), sprite.height());
        } else if (slot.sprite() != null) {
            graphics.method_52706(
                    class_10799.field_56883, slot.sprite(), x + 3, y + 3, 9, 9);
        } else if (slot.fallback() != null) {
            graphics.method_51427(new class_1799(slot.fallback()), x, y);
        }
    }

    /**
     * Returns an empty list when the texture is inactive or no stats exist. Otherwise it returns
     * four lines: resolution, animations, lightmap and sounds.
     */
    public static List<class_2561> describeStats(String texture) {
        PackTextures.Stats stats = PackTextureLookup.getStats();
        if (!PackTextureLookup.isActive(texture) || stats == null) {
            return List.of();
        }
        List<class_2561> lines = new ArrayList<>(4);
        class_5250 resolution = class_2561.method_43470(labels[25]);
        // A positive resolution is shown as its number. Zero or a negative value shows decoded
        // text instead. The value carries its own formatting, and the whole line gets a second
        // formatting.
        resolution = resolution.method_10852(class_2561.method_43470(stats.resolution() > 0 ? stats.resolution() + "" : StringDecoder.decode(""))
                .method_27692(class_124.field_1068));
        lines.add(resolution.method_27692(class_124.field_1080));
        lines.add(formatStat(labels[29], stats.animations()));
        lines.add(formatStat(labels[10], stats.lightmap()));
        lines.add(formatStat(labels[22], stats.sounds()));
        return lines;
    }

    /**
     * Joins the name and a label into one formatted part, then appends one of two decoded state
     * texts, each with its own formatting, chosen by present.
     */
    private static class_2561 formatStat(String name, boolean present) {
        class_5250 line = class_2561.method_43470(name + labels[27]).method_27692(class_124.field_1080);
        String state = present ? StringDecoder.decode("") : StringDecoder.decode("");
        class_124 colour = present ? class_124.field_1060 : class_124.field_1061;
        return line.method_10852(class_2561.method_43470(state).method_27692(colour));
    }

    /**
     * Only the first row counts: 9 * 17 = 153. The second row, with 4 + 4 slots, needs 8 * 17 =
     * 136, so it fits inside.
     */
    public static int getTotalWidth() {
        return slots.length * 17;
    }

    /**
     * half = size / 2 and side = half * sqrt(3). For size 16, half is 8 and side is about 13.86.
     * The upper rhombus then has corners (cx-6.93, cy+4), (cx, cy), (cx+6.93, cy+4) and (cx,
     * cy+8). Each lower face drops 8 pixels below its upper edge, so the cube fills cy to cy+16.
     * The upper face uses an all-ones tint; the lower faces use decoded tints.
     */
    public static void drawCube(class_332 graphics, Face top, Face left, Face right, float cx, float cy, float size) {
        float half = size / 2;
        float side = half * 1.7320508F;
        drawFace(graphics, top, cx - side / 2, cy + half / 2, side / 2, -half / 2, side / 2, half / 2, 0xFFFFFFFF);
        drawFace(graphics, left, cx - side / 2, cy + half / 2, side / 2, half / 2, 0, half, decodeInt(19314, 813955119778147732L));
        drawFace(graphics, right, cx, cy + half, side / 2, -half / 2, 0, half, decodeInt(16136, 54453473684969967L));
    }

    /**
     * The pose matrix sends texture x to (m00, m01) and texture y to (m10, m11), each divided by
     * 16, offset to (x, y). A 16x16 draw therefore fills the parallelogram spanned by those edges.
     * The face's u, v, w and h choose the source region.
     */
    public static void drawFace(class_332 graphics, Face face, float x, float y, float m00, float m01, float m10, float m11, int tint) {
        Matrix3x2fStack pose = graphics.method_51448();
        pose.pushMatrix();
        pose.mul(new Matrix3x2f(m00 / 16, m01 / 16, m10 / 16, m11 / 16, x, y));
        graphics.method_25293(class_10799.field_56883,
                face.s().id(), 0, 0, face.u(), face.v(), 16, 16,
                face.w(), face.h(), face.s().width(), face.s().height(), tint);
        // Popping restores the pose so the face transform does not affect later draws; every push
        // here has a matching pop.
        pose.popMatrix();
    }

    /**
     * Thirty-three strings, indexed by the methods and the slot tables.
     */
    private static final String[] labels;

    private static final long[] intKeys;

    /**
     * Lazily filled results of decodeInt, one per index of intKeys.
     */
    private static final Integer[] intCache;

    private static final long randomSeedLong;

    private static final int seedB;

    private static final int seedA;

    private static final long[] longKeys;

    private static final Long[] longCache;

    /**
     * The index is salt XOR the low 15 bits of key XOR a constant, and it must land in 0..3 or the
     * array access throws. The result is the low 32 bits of intKeys[idx] XOR key. It is cached, so
     * later calls with the same index return the first result whatever key they pass.
     */
    private static int decodeInt(int salt, long key) {
        int idx = salt ^ (int) (key & 0x7FFF) ^ 0x66E6;
        if (intCache[idx] == null) {
            intCache[idx] = (int) (intKeys[idx] ^ key);
        }
        return intCache[idx];
    }

    /**
     * The index is salt XOR the low 32 bits of key XOR a constant, masked to 15 bits, and it must
     * fall in 0..1 to fit longCache. The result is cached per index in the same way as decodeInt.
     */
    private static long decodeLong(int salt, long key) {
        int idx = (salt ^ (int) key) ^ 0x6673;
        idx &= 0x7FFF;
        if (longCache[idx] == null) {
            longCache[idx] = longKeys[idx] ^ key;
        }
        return longCache[idx];
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Order matters here: intKeys and intCache must exist before decodeInt is called, and
        // longKeys and longCache before decodeLong. Any failure aborts class initialization.
        try {
            // XOR-decode the packed string table: a first source read in length-prefixed chunks,
            // then a second source
            String[] decoded = new String[33];
            int count = 0;
            String packed = StringDecoder.decode("");
            int packedLength = packed.length();
            // Offset starts at -1 because each pass pre-increments it past a length character. The
            // first chunk is [0, 10). The character at index 10 gives the next length L, and the
            // next chunk is [11, 11 + L).
            int chunkLength = 10;
            int offset = -1;
            boolean secondPass = false;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int k2;
                    // The XOR key cycles with period 7 over each character's position within its
                    // chunk, restarting at every chunk.
                    switch (i % 7) {
                        case 0:
                            k2 = 80;
                            break;
                        case 1:
                            k2 = 4;
                            break;
                        case 2:
                            k2 = 32;
                            break;
                        case 3:
                            k2 = 25;
                            break;
                        case 4:
                            k2 = 10;
                            break;
                        case 5:
                            k2 = 84;
                            break;
                        default:
                            k2 = 87;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ k2);
                }
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                // If a length character points past the end, substring throws, and that exception
                // is rethrown by the catch.
                if (offset < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue;
                }
                // After the first source is used up, the second is read with an initial chunk
                // length of 5. Reaching the end of the second source ends the loop.
                if (secondPass) {
                    break;
                }
                packed = StringDecoder.decode("");
                packedLength = packed.length();
                chunkLength = 5;
                offset = -1;
                secondPass = true;
            }
            labels = new String[]{StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")};

            // Big-endian 8-byte blocks from two sources, XORed with a fixed key
            long intKey = 2196742920794787689L;
            long[] intSeeds = new long[4];
            int intCount = 0;
            String packedInts = StringDecoder.decode("");
            int packedIntsLength = packedInts.length();
            int intOffset = 0;
            boolean secondInts = false;
            while (true) {
                // Converts each 8-character slice to bytes with a decoded charset name. Only the
                // first eight bytes are read, so fewer bytes would throw.
                byte[] bytes = packedInts.substring(intOffset, intOffset + 8).getBytes(StringDecoder.decode(""));
                intOffset += 8;
                // Assembles the eight bytes big-endian, with byte 0 as the most significant.
                // Masking with 0xFF stops sign extension of negative bytes.
                intSeeds[intCount++] = (((bytes[0] & 0xFFL) << 56) | ((bytes[1] & 0xFFL) << 48)
                        | ((bytes[2] & 0xFFL) << 40) | ((bytes[3] & 0xFFL) << 32)
                        | ((bytes[4] & 0xFFL) << 24) | ((bytes[5] & 0xFFL) << 16)
                        | ((bytes[6] & 0xFFL) << 8) | (bytes[7] & 0xFFL)) ^ intKey;
                // Both sources must have lengths that are multiples of 8, and together they may
                // yield at most four blocks, the size of intSeeds.
                if (intOffset < packedIntsLength) {
                    continue;
                }
                if (secondInts) {
                    break;
                }
                packedInts = StringDecoder.decode("");
                packedIntsLength = packedInts.length();
                intOffset = 0;
                secondInts = true;
            }
            intKeys = intSeeds;
            intCache = new Integer[4];
            seedA = decodeInt(6761, 2320008244346354828L);
            seedB = decodeInt(5929, 7585735713936830925L);

            long longKey = 5023170995275549215L;
            long[] longSeeds = new long[2];
            int longCount = 0;
            String packedLongs = StringDecoder.decode("");
            int packedLongsLength = packedLongs.length();
            int longOffset = 0;
            // Reads a single source in 8-character blocks; it must yield at most two, the size of
            // longSeeds.
            do {
                byte[] bytes = packedLongs.substring(longOffset, longOffset + 8).getBytes(StringDecoder.decode(""));
                longOffset += 8;
                longSeeds[longCount++] = (((bytes[0] & 0xFFL) << 56) | ((bytes[1] & 0xFFL) << 48)
                        | ((bytes[2] & 0xFFL) << 40) | ((bytes[3] & 0xFFL) << 32)
                        | ((bytes[4] & 0xFFL) << 24) | ((bytes[5] & 0xFFL) << 16)
                        | ((bytes[6] & 0xFFL) << 8) | (bytes[7] & 0xFFL)) ^ longKey;
            } while (longOffset < packedLongsLength);
            longKeys = longSeeds;
            longCache = new Long[2];
            randomSeedLong = decodeLong(30725, 8133817766688104055L);

            {
                // Six slots are built with Slot.of from one texture and a fallback item. Three are
                // built with Slot.block, which also takes a second texture read back as side().
                Slot[] previewSlots = new Slot[9];
                previewSlots[0] = Slot.of(labels[20], class_1802.field_8802);
                previewSlots[1] = Slot.of(labels[15], class_1802.field_8634);
                previewSlots[2] = Slot.block(labels[11], labels[3], class_1802.field_8281);
                previewSlots[3] = Slot.of(labels[18], class_1802.field_8301);
                previewSlots[4] = Slot.block(labels[9], labels[30], class_1802.field_23141);
                previewSlots[5] = Slot.block(labels[6], labels[21], class_1802.field_8801);
                previewSlots[6] = Slot.of(labels[19], class_1802.field_8463);
                previewSlots[7] = Slot.of(labels[24], class_1802.field_8288);
                previewSlots[8] = Slot.of(labels[4], class_1802.field_8556);
                slots = previewSlots;
            }
            {
                String[] materials = new String[6];
                materials[0] = labels[1];
                materials[1] = labels[32];
                materials[2] = labels[14];
                materials[3] = labels[2];
                materials[4] = labels[26];
                materials[5] = labels[5];
                blockNames = materials;
            }
            {
                class_1792[][] grid = new class_1792[6][];
                grid[0] = new class_1792[]{class_1802.field_8267, class_1802.field_8577, class_1802.field_8570, class_1802.field_8370};
                grid[1] = new class_1792[]{class_1802.field_8283, class_1802.field_8873, class_1802.field_8218, class_1802.field_8313};
                grid[2] = new class_1792[]{class_1802.field_8743, class_1802.field_8523, class_1802.field_8396, class_1802.field_8660};
                grid[3] = new class_1792[]{class_1802.field_8862, class_1802.field_8678, class_1802.field_8416, class_1802.field_8753};
                grid[4] = new class_1792[]{class_1802.field_8805, class_1802.field_8058, class_1802.field_8348, class_1802.field_8285};
                grid[5] = new class_1792[]{class_1802.field_22027, class_1802.field_22028, class_1802.field_22029, class_1802.field_22030};
                itemGrid = grid;
            }
            {
                String[] pieces = new String[4];
                pieces[0] = labels[12];
                pieces[1] = labels[0];
                pieces[2] = labels[17];
                pieces[3] = labels[31];
                itemNames = pieces;
            }
            {
                Slot[] hud = new Slot[4];
                hud[0] = Slot.hud(labels[23]);
                hud[1] = Slot.hud(labels[8]);
                hud[2] = Slot.hud(labels[16]);
                hud[3] = Slot.hud(labels[13]);
                hudSlots = hud;
            }
        } catch (Throwable thrown) {
            // rethrow never returns. Writing throw makes the catch path end abruptly, so every
            // static final field counts as definitely assigned.
            throw rethrow(thrown);
        }
    }
}
