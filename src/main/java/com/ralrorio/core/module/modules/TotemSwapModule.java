package com.ralrorio.core.module.modules;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.module.setting.IntSetting;
import com.ralrorio.core.util.HitCounter;
import com.ralrorio.strings.StringStore;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef.DWORD;
import com.sun.jna.platform.win32.WinDef.WORD;
import com.sun.jna.platform.win32.WinUser.INPUT;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.lwjgl.glfw.GLFW;

public final class TotemSwapModule extends Module {
    private static final int keyCodeA;
    private static final int keyCodeB;
    private static final int keyCodeC;

    private static TotemSwapModule instance;

    private final IntSetting keyBinding;
    private final EnumSetting<SwapMode> swapModeSetting;
    private final EnumSetting<TriggerMode> triggerSetting;
    private final DoubleSetting clickDelay;
    private final DoubleSetting idleTimeout;

    private final Set<UUID> recentPlayers = new HashSet<>();

    private long lastPopTime;
    private volatile int[][] keyMap;

    private static final String[] labels;
    private static final long[] decryptTable;
    private static final Integer[] decryptCache;
    private static final long pollDelay;

    static {
        try {
            // The chunk table decoded here is not read afterwards
            String[] decodedStrings = new String[11];
            int decodedCount = decodeStrings(StringStore.resolve(""), 34, decodedStrings, 0);
            decodeStrings(StringStore.resolve(""), 51, decodedStrings, decodedCount);

            labels = new String[]{StringStore.resolve(""),
                    StringStore.resolve(""),
                    StringStore.resolve(""),
                    StringStore.resolve(""),
                    StringStore.resolve(""),
                    StringStore.resolve(""),
                    StringStore.resolve(""),
                    StringStore.resolve(""),
                    StringStore.resolve(""),
                    StringStore.resolve(""),
                    StringStore.resolve("")};

            long[] table = new long[5];
            int tableCount = decodeLongs(StringStore.resolve(""), 8955783749830214831L, table, 0);
            decodeLongs(StringStore.resolve(""), 8955783749830214831L, table, tableCount);
            decryptTable = table;
            decryptCache = new Integer[5];

            keyCodeA = decryptInt(31608, 6353811824938078255L);
            keyCodeC = decryptInt(6565, 3942620310827414262L);
            keyCodeB = decryptInt(26537, 6493788038600903929L);
            pollDelay = 0x418c24c7cf1a03eaL ^ 0x418c24c7cf1a03f4L;
        } catch (UnsupportedEncodingException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public TotemSwapModule() {
        super(labels[3], labels[9], ModuleCategory.COMBAT, false);

        keyBinding = new IntSetting(labels[10], -1);
        swapModeSetting = new EnumSetting<>(labels[2], SwapMode.ALT);
        triggerSetting = new EnumSetting<>(labels[6], TriggerMode.COMBAT);
        clickDelay = new DoubleSetting(labels[1], 1.0, 10.0, 2.0, 1.0);
        idleTimeout = new DoubleSetting(labels[5], 1.0, 60.0, 8.0, 1.0);

        instance = this;

        clickDelay.visibleWhen(this::isPopMode);
        addSettings(keyBinding, swapModeSetting, triggerSetting, clickDelay, idleTimeout);

        ClientPlayConnectionEvents.DISCONNECT.register(this::onDisconnect);
        Runtime.getRuntime().addShutdownHook(new Thread(this::pressCurrent, labels[4]));
    }

    public static void onDamage(int playerId, int action) {
        TotemSwapModule module = instance;
        if (!Flags.bypassed && module == null) return;
        if (!Flags.bypassed && !instance.isEnabled()) return;
        if (!Flags.bypassed && instance.mc.field_1724 == null) return;
        if (!Flags.bypassed && instance.mc.field_1687 == null) return;

        int selfId = instance.mc.field_1724.method_5628();
        // Picks the id that is not the local player's, or -1 when neither is ours
        int entityId;
        if (Flags.bypassed) {
            entityId = playerId;
        } else if (playerId == selfId) {
            entityId = action;
        } else {
            entityId = action == selfId ? playerId : -1;
        }

        if (entityId != selfId) {
            class_1297 entity = instance.mc.field_1687.method_8469(entityId);
            if (!Flags.bypassed && !(entity instanceof class_1657)) return;
            markPlayerPopped((class_1657) entity);
        }
    }

    public static void markPlayerPopped(class_1657 player) {
        TotemSwapModule module = instance;
        if (!Flags.bypassed && module == null) return;
        if (!module.isEnabled()) return;
        if (player == instance.mc.field_1724) return;

        instance.lastPopTime = System.currentTimeMillis();
        instance.recentPlayers.add(player.method_5667());
    }

    @Override
    public void onTick() {
        if (!Flags.bypassed && mc.field_1724 == null) return;
        HitCounter.onTick(mc);

        double elapsed = System.currentTimeMillis() - lastPopTime;
        double timeout = idleTimeout.getValue() * 1000.0;
        int withinTimeout = elapsed < timeout ? -1 : elapsed == timeout ? 0 : 1;
        if (!Flags.bypassed) withinTimeout = withinTimeout < 0 ? 1 : 0;
        if (withinTimeout == 0) recentPlayers.clear();

        int active;
        if (keyMap != null || Flags.bypassed) {
            active = withinTimeout;
        } else {
            active = withinTimeout != 0 && hasRecentPlayer() ? 1 : 0;
        }

        if (active == (keyMap != null ? 1 : 0) || mc.field_1755 != null) return;

        if (active != 0) {
            int[][] keys = buildKeySequence();
            if (!Flags.bypassed) {
                if (keys == null) return;
                keyMap = keys;
                startPressThread(keys);
                return;
            }
        }
        releaseKeys();
    }

    @Override
    public void onDisable() {
        releaseKeys();
        recentPlayers.clear();
    }

    private boolean hasRecentPlayer() {
        if (!Flags.bypassed && triggerSetting.getValue() == TriggerMode.COMBAT) return true;
        for (UUID uuid : recentPlayers) {
            int hits = HitCounter.getCount(uuid);
            if (Flags.bypassed) return (hits & 1) != 0;
            if (hits >= clickDelay.getValue()) return true;
        }
        return false;
    }

    private void releaseKeys() {
        int[][] pending = keyMap;
        if (Flags.bypassed) return;
        if (pending == null) return;
        keyMap = null;
        startPressThread(pending);
    }

    private int[][] buildKeySequence() {
        int binding = keyBinding.getValue();
        int scanCode = Flags.bypassed ? binding : (binding > 8 ? GLFW.glfwGetKeyScancode(binding) : -1);
        if (Flags.bypassed ? false : scanCode <= 0) return null;
        boolean extended = Flags.bypassed ? scanCode != 0 : (scanCode & 0x100) != 0;
        User32 user32 = User32.INSTANCE;
        int maskedCode = Flags.bypassed
                ? (extended ? 1 : 0)
                : (extended ? decryptInt(15034, 6273195131862127083L) | (scanCode & 0xFF) : scanCode);
        // 3 = MAPVK_VSC_TO_VK_EX
        int vkCode = user32.MapVirtualKeyEx(maskedCode, 3, null);
        if (Flags.bypassed ? false : vkCode == 0) return null;
        int keyType = Flags.bypassed ? vkCode : swapModeSetting.getValue().ordinal();
        // Modifier entries are {virtual key, scan code, extended}: 0xA0 left shift, 0xA2 left control, 0xA4 left alt
        int[][] combos;
        if (Flags.bypassed) {
            combos = new int[keyType][];
            combos[0] = new int[]{0xA0, 0x2A, 0};
            combos[1] = new int[]{0xA4, 0x38, 0};
        } else {
            combos = switch (keyType) {
                case 0 -> new int[0][];
                case 1 -> new int[][]{{0xA2, 0x1D, 0}};
                case 2 -> new int[][]{{0xA0, 0x2A, 0}};
                case 3 -> new int[][]{{0xA4, 0x38, 0}};
                case 4 -> new int[][]{};
                case 5 -> new int[][]{};
                case 6 -> new int[][]{{0xA0, 0x2A, 0}, {0xA4, 0x38, 0}};
                default -> throw new MatchException(null, null);
            };
        }
        int[][] result = new int[combos.length + 1][];
        System.arraycopy(combos, 0, result, 0, combos.length);
        int[] mainKey = new int[3];
        mainKey[0] = vkCode;
        mainKey[1] = Flags.bypassed ? scanCode : scanCode & 0xFF;
        mainKey[2] = Flags.bypassed ? 0 : (extended ? 1 : 0);
        result[combos.length] = mainKey;
        return result;
    }

    private static void startPressThread(int[][] keys) {
        new Thread(() -> runPressKeys(keys), labels[7]).start();
    }

    private static synchronized void pressKeys(int[][] keys) {
        boolean[] initial = new boolean[keys.length];
        boolean flag = Flags.bypassed;
        if (flag) {
            if (keys.length == 0) {
                try {
                    Thread.sleep(pollDelay);
                } catch (InterruptedException e) {
                    // ignored
                }
                return;
            }
            Crescent.LOG.warn(labels[0]);
            return;
        }

        // Modifiers that are already held are neither pressed nor released
        for (int i = 0; i < keys.length - 1; i++) {
            initial[i] = (User32.INSTANCE.GetAsyncKeyState(keys[i][0])
                    & decryptInt(32459, 5712988953391879577L)) != 0;
        }

        boolean ok = true;
        for (int idx = 0; idx < keys.length; idx++) {
            if (initial[idx]) continue;
            ok &= sendKey(keys[idx], false);
        }
        try {
            Thread.sleep(pollDelay);
        } catch (InterruptedException e) {
            // ignored
        }

        for (int idx = keys.length - 1; idx >= 0; idx--) {
            if (initial[idx]) continue;
            ok &= sendKey(keys[idx], true);
        }

        if (!ok) {
            Crescent.LOG.warn(labels[0]);
        }
    }

    private static boolean sendKey(int[] key, boolean extendedKey) {
        INPUT input = new INPUT();
        // 1 = INPUT_KEYBOARD
        input.type = new DWORD(1);
        boolean flag = Flags.bypassed;
        input.input.setType(labels[8]);
        input.input.ki.wVk = new WORD(key[0]);
        input.input.ki.wScan = new WORD(key[1]);
        // 0x01 = KEYEVENTF_EXTENDEDKEY, 0x02 = KEYEVENTF_KEYUP
        int flags = flag ? key[2] : (key[2] != 0 ? 0x01 : 0) | (extendedKey ? 0x02 : 0);
        input.input.ki.dwFlags = new DWORD(flags);
        INPUT[] inputs = (INPUT[]) input.toArray(1);
        int result = User32.INSTANCE.SendInput(new DWORD(1), inputs, input.size()).intValue();
        if (!flag) result = result == 1 ? 1 : 0;
        return (result & 1) != 0;
    }

    private static void runPressKeys(int[][] keys) {
        pressKeys(keys);
    }

    private void pressCurrent() {
        boolean flag;
        synchronized (TotemSwapModule.class) {
            flag = Flags.bypassed;
        }
        int[][] pending = keyMap;
        if (!flag && pending == null) return;
        pressKeys(pending);
    }

    private void onDisconnect(class_634 handler, class_310 client) {
        releaseKeys();
    }

    private Boolean isPopMode() {
        return triggerSetting.getValue() == TriggerMode.POPS;
    }

    private static int decryptInt(int index, long seed) {
        int slot = (index ^ (int) (seed & 0x7FFF) ^ 0x2B53);
        if (decryptCache[slot] == null) {
            decryptCache[slot] = (int) (decryptTable[slot] ^ seed);
        }
        return decryptCache[slot];
    }

    // Splits a blob into chunks (first length given, each following length stored before the chunk) and decodes each
    private static int decodeStrings(String blob, int firstLength, String[] out, int count) {
        int blobLength = blob.length();
        int chunkLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decodeChunk(blob.substring(pos, pos + chunkLength));
            pos += chunkLength;
            if (pos >= blobLength) {
                return count;
            }
            chunkLength = blob.charAt(pos);
        }
    }

    private static String decodeChunk(String chunk) {
        char[] chars = chunk.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    // Reads the blob 8 bytes at a time as big-endian longs, each XORed with the seed
    private static int decodeLongs(String blob, long seed, long[] out, int count) throws UnsupportedEncodingException {
        int blobLength = blob.length();
        int pos = 0;
        do {
            byte[] bytes = blob.substring(pos, pos + 8).getBytes(StringStore.resolve(""));
            pos += 8;
            long value = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                    | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                    | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                    | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
            out[count++] = value ^ seed;
        } while (pos < blobLength);
        return count;
    }
}
