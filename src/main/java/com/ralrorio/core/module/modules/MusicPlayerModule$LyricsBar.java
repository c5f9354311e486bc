package com.ralrorio.core.module.modules;

final class MusicPlayerModule$LyricsBar implements com.ralrorio.core.module.HudElement {
    int dx, y = decodeInt(11410, 8639259134658443348L);
    int[] bounds = {};
    private static final String HUD_KEY;
    private static final long[] ENCODED_INTS;
    private static final Integer[] DECODED_INTS;

    // decodes the HUD key and the packed int constants
    static {
        try {
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 25;
                        break;
                    case 1:
                        key = 107;
                        break;
                    case 2:
                        key = 29;
                        break;
                    case 3:
                        key = 52;
                        break;
                    case 4:
                        key = 117;
                        break;
                    case 5:
                        key = 35;
                        break;
                    default:
                        key = 25;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            HUD_KEY = new String(chars).intern();
            long mask = 5763101185601315390L;
            long[] values = new long[2];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int end = 0;
            do {
                int start = end;
                end += 8;
                byte[] bytes = packed.substring(start, end).getBytes("");
                values[count++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48 | (bytes[2] & 0xffL) << 40
                        | (bytes[3] & 0xffL) << 32 | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
            } while (end < packedLength);
            ENCODED_INTS = values;
            DECODED_INTS = new Integer[2];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int getHudX() {
        return com.ralrorio.core.gui.HudScale.width() / 2 + dx;
    }

    @Override
    public int getHudY() {
        return y;
    }

    @Override
    public void setHudPos(int x, int y) {
        dx = x - com.ralrorio.core.gui.HudScale.width() / 2;
        this.y = y;
    }

    @Override
    public int[] getLastBounds() {
        return bounds;
    }

    @Override
    public String hudKey() {
        return HUD_KEY;
    }

    @Override
    public void resetHudPos() {
        dx = 0;
        y = decodeInt(2249, 5728653311627811854L);
        setHudScale(1.0F);
        setHudFlag(false);
    }

    // resolves an encoded int constant, caching the result
    private static int decodeInt(int key, long salt) {
        int index = key ^ (int) (salt & 0x7fffL) ^ 0x54c7;
        if (DECODED_INTS[index] == null) {
            DECODED_INTS[index] = (int) (ENCODED_INTS[index] ^ salt);
        }
        return DECODED_INTS[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
