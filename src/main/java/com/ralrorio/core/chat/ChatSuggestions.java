/*
 * Tracks a word that starts with ':' and ends at the chat caret, looks up matching entries through
 * ChatText, lets the user cycle a highlighted entry, splices that entry's replacement into the
 * text, and draws the list as a popup above the input. All state is static and shared.
 * updateSuggestions sets wordStart, cursor and entries from the text and caret, and moveSelection,
 * applySuggestion and render then act on that state, so applySuggestion is meant for the same text
 * that was last passed to updateSuggestions. clearKeepingToken remembers the current word range so
 * that later updates at that same range show nothing. The static initializer builds the label
 * strings and a table of encoded ints whose decoded values are passed to the drawing calls in
 * render.
 */
package com.ralrorio.core.chat;

import com.ralrorio.core.gui.Round;
import com.ralrorio.zz.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public final class ChatSuggestions {

    /**
     * Current matches, never null; an empty list means there is no popup and nothing to apply.
     */
    private static List<String> entries = List.of();
    /**
     * moveSelection keeps this within [0, size); applySuggestion still clamps it against the list
     * size.
     */
    private static int selectedIndex;
    /**
     * Index of the opening ':' of the active word, or -1 when there is no active word.
     */
    private static int wordStart = -1;
    private static int cursor = -1;
    /**
     * Offset just past the inserted replacement in the string applySuggestion last returned; reset
     * does not clear it.
     */
    private static int insertedLength;
    /**
     * Range key saved by clearKeepingToken; while updates keep producing this key, entries stay
     * empty.
     */
    private static String lastToken;

    private ChatSuggestions() {}

    public static boolean hasEntries() {
        return !entries.isEmpty();
    }

    public static int getInsertedLength() {
        return insertedLength;
    }

    public static void reset() {
        entries = List.of();
        selectedIndex = 0;
        cursor = -1;
        wordStart = -1;
        lastToken = null;
    }

    /**
     * The key is read before clearing, and wordStart and cursor are left as they are, so the next
     * update can compare against it.
     */
    public static void clearKeepingToken() {
        lastToken = currentRangeKey();
        entries = List.of();
        selectedIndex = 0;
    }

    public static void moveSelection(int delta) {
        if (entries.isEmpty()) {
            return;
        }
        int size = entries.size();
        // The double modulo wraps in both directions, e.g. size 3, index 0, delta -1: -1 % 3 is
        // -1, plus 3 is 2, and 2 % 3 is 2.
        selectedIndex = ((selectedIndex + delta) % size + size) % size;
    }

    private static String currentRangeKey() {
        // Returns null when no word is active; otherwise both positions are joined as decimal
        // text.
        return wordStart < 0 ? null : wordStart + "" + cursor;
    }

    public static void updateSuggestions(final String text, final int caret) {
        if (text == null || caret < 0 || caret > text.length()) {
            reset();
            return;
        }

        // Walk back from the caret to the ':' that opens the current word
        int token = -1;
        int scan = caret - 1;
        // Any character other than ':' or whitespace keeps the scan going. For "hi :sm" with caret
        // 6 it stops at index 3, giving the prefix "sm".
        while (scan >= 0) {
            char c = text.charAt(scan);
            if (c == ':') {
                token = scan;
                break;
            }
            if (Character.isWhitespace(c)) {
                break;
            }
            scan--;
        }

        if (token < 0) {
            reset();
            return;
        }

        String prefix = text.substring(token + 1, caret);
        // A bare ':' right before the caret gives an empty prefix and clears everything.
        if (prefix.isEmpty()) {
            reset();
            return;
        }
        // Only letters, digits and '_' are allowed, so a prefix such as "sm-" ends the suggestion.
        if (!prefix.chars().allMatch(ChatSuggestions::isWordChar)) {
            reset();
            return;
        }
        wordStart = token;
        cursor = caret;

        String rangeKey = currentRangeKey();
        // A new range drops the saved key for good; the same range keeps the list suppressed
        // without querying ChatText.
        if (rangeKey == null || !rangeKey.equals(lastToken)) {
            lastToken = null;
        } else {
            entries = List.of();
            return;
        }

        List<String> results = ChatText.findMatches(prefix);
        if (results.isEmpty()) {
            entries = List.of();
            return;
        }
        // The highlight is kept when more typing yields the same list, and returns to the first
        // entry when the list changes.
        if (!results.equals(entries)) {
            selectedIndex = 0;
        }
        entries = results;
    }

    public static String applySuggestion(final String text, final int caret) {
        // Returns null when there is nothing to apply, leaving the caller's text unchanged.
        if (entries.isEmpty() || wordStart < 0 || text == null || caret > text.length()) {
            return null;
        }
        String selected = entries.get(Math.min(selectedIndex, entries.size() - 1));
        // Replaces from ':' through the caret: for "hi :sm there" with wordStart 3 and caret 6,
        // before is "hi " and after is " there".
        String before = text.substring(0, wordStart);
        String after = text.substring(Math.min(caret, text.length()));
        String inserted = ChatText.replacementFor(selected);
        insertedLength = before.length() + inserted.length();
        return before + inserted + after;
    }

    public static void render(final class_332 graphics, final int inputTop) {
        if (entries.isEmpty()) {
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return;
        }
        class_327 font = mc.field_1772;
        // At most six rows are shown, whatever the number of entries.
        final int rows = Math.min(entries.size(), 6);
        final int rowHeight = 21;
        final int gap = 2;
        final int pad = 6;

        // Centers the visible window on the selection, clamped to the list: with 10 entries and
        // selection 8, 8 - 3 = 5 is capped at 4, so rows 4 to 9 show; with selection 1 the start
        // is 0.
        int start = Math.max(0, Math.min(selectedIndex - rows / 2, entries.size() - rows));

        int nameWidth = 0;
        int i = start;
        while (i < start + rows) {
            // Only the visible rows set the name column width.
            nameWidth = Math.max(nameWidth, font.method_1727("" + entries.get(i) + ""));
            i++;
        }

        // The badge box is sized from labels[1] plus 8 pixels of padding.
        int badgeWidth = font.method_1727(labels[1]) + 8;
        int panelWidth = 27 + nameWidth + 10 + badgeWidth + pad;
        // With six rows the height is 6 + 6 * 21 + 5 * 2 = 142 pixels.
        int panelHeight = pad + rows * rowHeight + (rows - 1) * gap;
        int x = 2;
        // Places the panel's bottom edge 18 pixels above inputTop.
        int y = inputTop - 14 - 4 - panelHeight;

        Round.rect(graphics, x, y, panelWidth, panelHeight, 7, lookupConstant(32675, 4248005556901364110L));
        Round.outline(graphics, x, y, panelWidth, panelHeight, 7, lookupConstant(942, 3114590240031522186L));

        for (int row = 0; row < rows; row++) {
            String entry = entries.get(start + row);
            // Rows start 3 pixels below the panel top and step by 23, a row plus the gap.
            int rowY = y + 3 + row * (rowHeight + gap);
            // Offsets text by (21 - 9) / 2 = 6 pixels, centering a 9-pixel line in the row.
            int labelY = rowY + (rowHeight - 9) / 2;
            boolean active = start + row == selectedIndex;

            if (active) {
                Round.rect(graphics, x + 3, rowY, panelWidth - 6, rowHeight, 4, lookupConstant(29909, 225593284359441151L));
            }
            // The replacement is drawn at the left edge and the entry name starts one row height
            // in, so the name column begins after a square slot.
            graphics.method_51433(font, ChatText.replacementFor(entry), x + 3 + pad, labelY, -1, false);
            graphics.method_51433(font, "" + entry + "", x + 3 + rowHeight, labelY, active ? -1 : lookupConstant(29002, 1434164475798572901L), false);

            // Only the highlighted row gets the right-aligned badge with labels[0] inside.
            if (active) {
                int boxX = x + panelWidth - 3 - pad - badgeWidth;
                int boxY = rowY + 3;
                Round.outline(graphics, boxX, boxY, badgeWidth, 14, 3, lookupConstant(6316, 2090215932583552644L));
                graphics.method_51433(font, labels[0], boxX + 4, boxY + 3, lookupConstant(28284, 4210508083137794128L), false);
            }
        }
    }

    private static boolean isWordChar(final int c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    /**
     * These finals are assigned once in the static initializer.
     */
    private static final int constantC;
    private static final int constantB;
    private static final String[] labels;
    private static final long[] encodedValues;
    private static final Integer[] constantCache;

    private static final int constantA;

    // Lazily decodes and caches an int from the encoded constant table
    private static int lookupConstant(final int key, final long mask) {
        // The table index comes from the key, the low 15 bits of the mask and a fixed value. The
        // stored long XOR the mask, cut to an int, is cached so each slot is decoded only once.
        int index = key ^ (int)(mask & 0x7fffL) ^ 0x3e2c;
        if (constantCache[index] == null) {
            constantCache[index] = (int)(encodedValues[index] ^ mask);
        }
        return constantCache[index];
    }

    /**
     * XORs each character with a key that repeats every seven positions, then interns the result.
     */
    private static String decodeChunk(String chunk) {
        char[] chars = chunk.toCharArray();
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int value = chars[index];
            int key;
            switch (index % 7) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 108;
                    break;
                case 4:
                    key = 33;
                    break;
                case 5:
                    key = 26;
                    break;
                default:
                    key = 93;
                    break;
            }
            value = value ^ key;
            chars[index] = (char)value;
        }
        return new String(chars).intern();
    }

    // Decodes the string and constant tables
    static {
        try {
            // Length-prefixed chunks: the first is 3 chars long, each later one is preceded by its length
            String[] decoded = new String[2];
            int count = 0;
            String packed = StringDecoder.decode("");
            int packedLength = packed.length();
            int chunkLength = 3;
            int position = -1;
            while (true) {
                position++;
                decoded[count++] = decodeChunk(packed.substring(position, position + chunkLength));
                if ((position += chunkLength) >= packedLength) {
                    break;
                }
                // The character after each chunk holds the next chunk's length; the increment at
                // the top of the loop skips over it.
                chunkLength = packed.charAt(position);
            }

            labels = new String[]{StringDecoder.decode(""), StringDecoder.decode("")};

            long xorKey = 6893642378448356236L;
            // Nine values in all, read from two encoded strings one after the other.
            long[] values = new long[9];
            int valueCount = 0;
            String blocks = StringDecoder.decode("");
            int blocksLength = blocks.length();
            int offset = 0;
            boolean secondPart = false;
            // Reads 8-byte big-endian blocks from two encoded strings in turn
            while (true) {
                // getBytes with a charset name is what can throw UnsupportedEncodingException.
                byte[] bytes = blocks.substring(offset, offset + 8).getBytes(StringDecoder.decode(""));
                offset += 8;
                long value =
                        (bytes[0] & 0xffL) << 56 |
                        (bytes[1] & 0xffL) << 48 |
                        (bytes[2] & 0xffL) << 40 |
                        (bytes[3] & 0xffL) << 32 |
                        (bytes[4] & 0xffL) << 24 |
                        (bytes[5] & 0xffL) << 16 |
                        (bytes[6] & 0xffL) << 8 |
                        bytes[7] & 0xffL;
                values[valueCount++] = value ^ xorKey;
                // When the first string runs out the loop switches once to the second and stops
                // when that one is used up.
                if (offset >= blocksLength) {
                    if (secondPart) {
                        break;
                    }
                    secondPart = true;
                    blocks = StringDecoder.decode("");
                    blocksLength = blocks.length();
                    offset = 0;
                }
            }
            encodedValues = values;
            // The cache has one slot per decoded value and starts empty, which lookupConstant
            // needs before its first call below.
            constantCache = new Integer[9];
            constantB = lookupConstant(3954, 8578395632894226779L);
            constantC = lookupConstant(795, 6834878739804831029L);
            constantA = lookupConstant(29747, 71392794184632856L);
            entries = List.of();
            wordStart = -1;
            cursor = -1;
        } catch (UnsupportedEncodingException e) {
            // An encoding failure makes class initialization fail instead of leaving the tables
            // unset.
            throw new ExceptionInInitializerError(e);
        }
    }
}
