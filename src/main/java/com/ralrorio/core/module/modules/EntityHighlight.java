/*
 * Holds per-category entity highlight settings that a renderer, registered for the END_MAIN world
 * render event, reads back each frame. The static categorize sorts an entity into one of six
 * categories, and groupFor maps that category to its ElementSettings group, whose sub-settings
 * feed the isActive, isFilled, getColor and similar getters. Colors are chosen by priority: a
 * name-filter match first, then the field_1692 entity when useCustomColors is on, then the group's
 * own color. The static initializer fills strings, xorKeys and cache before any constructor runs.
 * The constructor depends on them for setting labels and default colors.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.gui.imgui.ApiKeyScreen;
import com.ralrorio.core.gui.imgui.Im;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.ActionSetting;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.StringSetting;
import com.ralrorio.crypto.StringDecoder;

import java.util.Locale;

import net.minecraft.class_11631;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1511;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1684;
import net.minecraft.class_310;
import net.minecraft.class_9236;

public final class EntityHighlight extends Module {

    /**
     * Set by the constructor, so getInstance returns null until a module is built, and the newest
     * construction replaces it.
     */
    private static EntityHighlight instance;

    private final BooleanSetting mainToggle;
    private final BooleanSetting invertMode;
    private final ElementSettings playerGroup;
    private final ElementSettings crystalGroup;
    private final ElementSettings arrowGroup;
    private final ElementSettings pearlGroup;
    private final ElementSettings entityGroup;
    private final ElementSettings miscGroup;

    private final BooleanSetting nameFilterToggle;
    private final StringSetting nameList;
    private final ActionSetting groupSelect;

    private final ColorSetting playerColor;
    private final ColorSetting playerOutlineColor;
    private final BooleanSetting showDistance;
    private final BooleanSetting useCustomColors;
    private final ColorSetting otherOutlineColor;
    private final ColorSetting otherColor;

    /**
     * Trimmed, lower-cased names rebuilt by onSettingsChanged; never null after construction, and
     * an empty array turns the name filter off.
     */
    private String[] filteredNames;

    public static EntityHighlight getInstance() {
        return instance;
    }

    public EntityHighlight() {
        super(
                strings[0],
                strings[3],
                ModuleCategory.RENDER,
                false
        );

        this.mainToggle = new BooleanSetting(strings[1], false);
        this.invertMode = new BooleanSetting(strings[19], true);
        // Only the player group is handed mainToggle.
        this.playerGroup = new ElementSettings(strings[12], true, this.mainToggle);
        this.crystalGroup = new ElementSettings(strings[4], true);
        this.arrowGroup = new ElementSettings(strings[14], true);
        this.pearlGroup = new ElementSettings(strings[17], false);
        this.entityGroup = new ElementSettings(strings[8], false);
        this.miscGroup = new ElementSettings(strings[6], false);

        this.nameFilterToggle = new BooleanSetting(strings[16], false);
        this.nameList = new StringSetting(strings[9], "", 4096);
        this.groupSelect = new ActionSetting(strings[10], strings[18], this::openSettingsScreen);

        // Default colors come from cachedKey, which depends on the static xorKeys table already
        // being built.
        this.playerColor = new ColorSetting(strings[7], cachedKey(21978, 8478694068756333950L), true);
        this.playerOutlineColor = new ColorSetting(strings[5], cachedKey(21673, 1786805588430177294L), false);

        this.showDistance = new BooleanSetting(strings[11], false);
        this.useCustomColors = new BooleanSetting(strings[2], false);
        this.otherOutlineColor = new ColorSetting(strings[15], cachedKey(20874, 6497318827085873452L), false);
        this.otherColor = new ColorSetting(strings[13], cachedKey(8951, 2897828594781237842L), true);

        this.filteredNames = new String[0];
        instance = this;
        net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents.END_MAIN.register(com.ralrorio.core.render.EspRenderer::render);

        for (ElementSettings group : new ElementSettings[]{
                this.playerGroup,
                this.crystalGroup,
                this.arrowGroup,
                this.pearlGroup,
                this.entityGroup,
                this.miscGroup
        }) {
            addSettings(group.getSettings());
        }
        addSettings(this.mainToggle, this.invertMode, this.nameFilterToggle, this.nameList, this.groupSelect,
                this.playerColor, this.playerOutlineColor, this.showDistance, this.useCustomColors,
                this.otherOutlineColor, this.otherColor);

        // Child links and visibility are wired only after every setting is registered. nameList is
        // hidden through neverVisible and is edited only through the screen that groupSelect
        // opens.
        this.useCustomColors.children(this.otherOutlineColor, this.otherColor);
        this.mainToggle.children(this.invertMode, this.showDistance);
        this.showDistance.visibleWhen(this.mainToggle::getValue);
        this.nameList.visibleWhen(EntityHighlight::neverVisible);
        this.nameFilterToggle.children(this.playerColor, this.playerOutlineColor);
        // Seeds filteredNames from the current nameList value, which is empty by default, giving
        // an empty array.
        onSettingsChanged();
    }

    @Override
    public void onSettingsChanged() {
        String rawNames = this.nameList.getValue();
        // A null or whitespace-only list yields an empty array, which matchesNameFilter treats as
        // no filter.
        if (rawNames == null || rawNames.isBlank()) {
            this.filteredNames = new String[0];
            return;
        }

        String[] parts = rawNames.split(StringDecoder.decode(""));
        // Sized to the number of split parts as an upper bound, then copied down to the real
        // count.
        String[] cleaned = new String[parts.length];
        int count = 0;

        for (String name : parts) {
            // Lower-casing with Locale.ROOT matches the way matchesNameFilter normalizes player
            // names, so the comparison does not depend on the system locale. For example, parts "
            // Abc", "" and "def " become "abc" and "def", and count ends at 2.
            String trimmed = name.trim().toLowerCase(Locale.ROOT);
            if (trimmed.isEmpty()) continue;
            cleaned[count++] = trimmed;
        }

        this.filteredNames = new String[count];
        System.arraycopy(cleaned, 0, this.filteredNames, 0, count);
    }

    /**
     * The checks run in this order and the first match wins, so an entity matching several types
     * gets the earliest category. A null entity fails every instanceof and lands in MISC.
     */
    public static EntityCategory categorize(class_1297 entity) {
        if (entity instanceof class_1657) return EntityCategory.PLAYERS;
        if (entity instanceof class_1511) return EntityCategory.CRYSTALS;
        if (entity instanceof class_1684 || entity instanceof class_9236) return EntityCategory.PEARLS;
        if (entity instanceof class_1665) return EntityCategory.ARROWS;
        if (entity instanceof class_1309) return EntityCategory.ENTITIES;
        return EntityCategory.MISC;
    }

    /**
     * The switch covers every constant, so no default is needed, but a null category throws
     * NullPointerException.
     */
    private ElementSettings groupFor(EntityCategory category) {
        return switch (category) {
            case PLAYERS -> this.playerGroup;
            case CRYSTALS -> this.crystalGroup;
            case ARROWS -> this.arrowGroup;
            case PEARLS -> this.pearlGroup;
            case ENTITIES -> this.entityGroup;
            case MISC -> this.miscGroup;
        };
    }

    /**
     * Only this getter also requires the module itself to be enabled; the others read the group
     * regardless of module state.
     */
    public boolean isActive(EntityCategory category) {
        return isEnabled() && groupFor(category).enabled.getValue();
    }

    public boolean isFilled(EntityCategory category) {
        return groupFor(category).sticky.getValue();
    }

    public boolean isOutlined(EntityCategory category) {
        return groupFor(category).visible.getValue();
    }

    public float getLineWidth(EntityCategory category) {
        return groupFor(category).scale.getFloatValue();
    }

    public double getRange(EntityCategory category) {
        return groupFor(category).spacing.getValue();
    }

    /**
     * With the name filter on and a listed player, playerColor wins even when useCustomColors
     * would also match.
     */
    public int getColor(EntityCategory category, class_1297 entity) {
        if (matchesNameFilter(entity)) return this.playerColor.getPacked();
        if (isLocalPlayer(entity)) return this.otherColor.getPacked();
        return groupFor(category).limit.getPacked();
    }

    public int getOutlineColor(EntityCategory category, class_1297 entity) {
        if (matchesNameFilter(entity)) return this.playerOutlineColor.getPacked();
        if (isLocalPlayer(entity)) return this.otherOutlineColor.getPacked();
        return groupFor(category).offset.getPacked();
    }

    private boolean isLocalPlayer(class_1297 entity) {
        // Compares by reference against the client's field_1692 and is always false while
        // useCustomColors is off.
        return this.useCustomColors.getValue() && entity != null && entity == mc.field_1692;
    }

    /**
     * Returns true as soon as any of the four listed slots holds a stack whose method_7960 is
     * false. Non-class_1309 entities and a failed canRender short-circuit to false before any slot
     * is read.
     */
    public boolean isTarget(class_1297 entity) {
        if (!this.showDistance.getValue()) return false;
        if (!canRender()) return false;
        if (!(entity instanceof class_1309 livingEntity)) return false;

        for (class_1304 slot : new class_1304[]{
                class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
        }) {
            if (!livingEntity.method_6118(slot).method_7960()) return true;
        }
        return false;
    }

    /**
     * Requires the module, the player group and mainToggle all on, then checks field_61504 for
     * null before calling method_72772 on it.
     */
    public boolean canRender() {
        return isEnabled() && this.playerGroup.enabled.getValue() && this.mainToggle.getValue()
                && class_310.method_1551().field_61504 != null
                && class_310.method_1551().field_61504.method_72772(class_11631.field_61581);
    }

    public boolean isRenderable() {
        return canRender();
    }

    /**
     * Because invertMode defaults to true, this stays false until that setting is turned off.
     */
    public boolean shouldIgnoreSelf() {
        return canRender() && !this.invertMode.getValue();
    }

    public boolean matchesNameFilter(class_1297 entity) {
        // Exits before the profile lookup when filtering is off or no names are stored.
        if (!this.nameFilterToggle.getValue() || this.filteredNames.length == 0) return false;
        if (!(entity instanceof class_1657 player)) return false;

        // The name is lower-cased the same way as the stored entries, so matching is exact
        // equality after normalization, done by a linear scan.
        String entityName = player.method_7334().name().toLowerCase(Locale.ROOT);
        for (String filteredName : this.filteredNames) {
            if (filteredName.equals(entityName)) return true;
        }
        return false;
    }

    /**
     * Returns a boxed Boolean to suit visibleWhen; a constant false keeps nameList hidden.
     */
    private static Boolean neverVisible() {
        return false;
    }

    /**
     * Passes nameList itself so the screen edits the stored value. When Im.available() is false
     * the action does nothing.
     */
    private void openSettingsScreen() {
        class_310 client = class_310.method_1551();
        if (Im.available()) {
            client.method_1507(new ApiKeyScreen(this.nameList));
        }
    }

    // Decodes a packed default color on first use and caches it.
    private static int cachedKey(int id, long salt) {
        // The mixed index must land in 0..3, the length of cache and xorKeys, or the lookup
        // throws. The first call stores the low 32 bits of xorKeys[index] ^ salt, and later calls
        // return that boxed value.
        int index = id ^ (int) (salt & 0x7fffL) ^ 0x10a7;
        if (cache[index] == null) {
            cache[index] = (int) (xorKeys[index] ^ salt);
        }
        return cache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Twenty labels, indexed 0 to 19 by the constructor.
     */
    private static final String[] strings;

    private static final long[] xorKeys;

    /**
     * Boxed so null marks a slot cachedKey has not filled yet.
     */
    private static final Integer[] cache;

    static {
        // Any failure is rethrown, so class initialization fails and the module cannot be built.
        try {
            // Unpacks two length-prefixed, XOR-masked string tables; the result is not kept.
            String[] unpacked = new String[20];
            // unpacked holds 20 slots, so the two tables together may hold at most 20 chunks.
            int count = 0;
            String packed = StringDecoder.decode("");
            int packedLength = packed.length();
            int chunkLength = 8;
            int index = -1;
            boolean secondTable = false;
            while (true) {
                // index starts at -1, so the first chunk covers 0..8. The char at 8 then gives the
                // next length, and the next increment skips it, so that chunk starts at 9.
                index++;
                char[] chars = packed.substring(index, index + chunkLength).toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int mask;
                    // Each character is XORed with a mask chosen by its position modulo 7, so the
                    // mask pattern restarts every seven characters.
                    switch (pos % 7) {
                        case 0:
                            mask = 53;
                            break;
                        case 1:
                            mask = 86;
                            break;
                        case 2:
                            mask = 73;
                            break;
                        case 3:
                            mask = 72;
                            break;
                        case 4:
                            mask = 32;
                            break;
                        case 5:
                            mask = 50;
                            break;
                        default:
                            mask = 55;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ mask);
                }
                unpacked[count++] = new String(chars).intern();
                if ((index += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(index);
                    continue;
                }
                // After the first table runs out, the loop switches once to the second table,
                // whose first chunk is 4 long, and stops when that one runs out too.
                if (secondTable) {
                    break;
                }
                packed = StringDecoder.decode("");
                packedLength = packed.length();
                chunkLength = 4;
                index = -1;
                secondTable = true;
            }

            strings = new String[]{StringDecoder.decode(""),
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
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    StringDecoder.decode("")};

            // Reads 8-character blocks from two key tables as big-endian longs, XORed with a fixed mask.
            long mask = 2933395647374606310L;
            long[] keys = new long[4];
            int keyCount = 0;
            String keyData = StringDecoder.decode("");
            int keyDataLength = keyData.length();
            int offset = 0;
            boolean lastKeyTable = false;
            while (true) {
                int start = offset;
                offset += 8;
                // Each 8-character block must encode to at least 8 bytes in the decoded charset,
                // and all blocks together must fit the 4 slots of keys.
                byte[] bytes = keyData.substring(start, offset).getBytes(StringDecoder.decode(""));
                long val = 0L;
                for (int i = 0; i < 8; i++) {
                    // Packs the bytes big-endian; bytes 01 through 08 would give
                    // 0x0102030405060708 before the mask is applied.
                    val = val << 8 | (bytes[i] & 0xffL);
                }
                keys[keyCount++] = val ^ mask;
                if (offset >= keyDataLength) {
                    if (lastKeyTable) {
                        break;
                    }
                    keyData = StringDecoder.decode("");
                    keyDataLength = keyData.length();
                    offset = 0;
                    lastKeyTable = true;
                }
            }
            xorKeys = keys;
            // Four entries, one per key, all null until cachedKey fills them.
            cache = new Integer[4];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
}
