package com.ralrorio.core.gui.imgui;

import com.ralrorio.clickgui.ClickGuiFacade;
import com.ralrorio.core.gui.TitleHome;
import com.ralrorio.core.social.FriendList;
import com.ralrorio.core.social.ServerState;
import com.ralrorio.core.social.Social;
import com.ralrorio.crypto.StringDecoder;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImGuiIO;

import java.util.Iterator;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_429;
import net.minecraft.class_433;
import net.minecraft.class_436;
import net.minecraft.class_447;
import net.minecraft.class_457;
import net.minecraft.class_5522;
import net.minecraft.class_640;
import net.minecraft.class_642;

/**
 * A pause-style screen drawn as one full-display ImGui window holding a centred column of buttons;
 * most clicks hand a new screen, or null, to mc.method_1507. Layout works in scaled units: each
 * row adds 24 to baseY, and toPixels turns units into display pixels. method_25426 hosts
 * multiplayerScreen's widgets, filtered by ALLOWED_NAMES, and draw then renders the `added` ones
 * as extra rows and moves the `hidden` ones below the column. The static block fills strings,
 * keys, cache and ALLOWED_NAMES, which every other member reads. When ImScreen.skipChecks is set,
 * most rows are skipped and several values take shortcut paths.
 */
public final class ImPlayScreen extends ImScreen {

    /**
     * Height in display pixels of every custom button. The friends pill sits 6 px below the top
     * and is 22 px tall, so it is centred in this height: (34 - 22) / 2 = 6.
     */
    private static final float BUTTON_HEIGHT = 34f;

    /**
     * Delegates to ImLayout.button with strings[12] appended to the label and returns its boolean
     * result, which callers treat as a click on this frame.
     */
    private static boolean drawTitleButton(String label, float x, float y, float w) {
        return ImLayout.button(label + strings[12], x, y, w, BUTTON_HEIGHT, false, true);
    }

    /**
     * Fixed scale from layout units to display pixels. For example, a baseY of 100 becomes 170 px,
     * and the 24-unit row step becomes 40.8 px.
     */
    private static float toPixels(int baseY) {
        return baseY * 1.7f;
    }

    /**
     * An invisible ImGui button takes the input, and the visible parts are painted over it on the
     * window draw list. The background blends from QUIET to QUIET_HI by the hover amount. The
     * label and an optional pill are centred together as one block.
     */
    private static boolean drawFriendsButton(float x, float y, float w) {
        boolean skipChecks = ImScreen.skipChecks;
        ImGui.setCursorScreenPos(x, y);
        boolean clicked = ImGui.invisibleButton(strings[9], w, BUTTON_HEIGHT);
        float alpha = DrawUtil.hoverAmount();
        ImDrawList drawList = ImGui.getWindowDrawList();
        DrawUtil.fillRounded(drawList, x, y, x + w, y + BUTTON_HEIGHT, DrawUtil.color(DrawUtil.mix(Im.QUIET, Im.QUIET_HI, alpha)), 8.0f);

        String label = strings[18];
        float labelWidth = DrawUtil.textWidth(Im.mc, label);
        boolean connected = ServerState.isConnected();
        String pill;
        // Under skipChecks the pill text shows 1 or 0 from the connection state instead of the
        // user count. The method then returns that connection state rather than the click, and no
        // pill is painted.
        if (skipChecks) {
            pill = strings[26] + (connected ? 1 : 0) + strings[28];
        } else if (!connected) {
            pill = "";
        } else {
            pill = strings[26] + ServerState.users().size() + strings[28];
        }
        // The pill pads its text by 28 px, and the span adds a 12 px gap. Example: 30 px of pill
        // text gives a 58 px pill and a 70 px span, so a 60 px label is centred as a 130 px block.
        // When not connected, both widths are 0 and the label alone is centred.
        float pillWidth = connected ? DrawUtil.textWidth(Im.mc, pill) + 28f : 0f;
        float pillSpan = connected ? 12f + pillWidth : 0f;
        float startX = x + Centering.offset(w, labelWidth + pillSpan);
        DrawUtil.drawText(startX, y + Centering.textOffset(BUTTON_HEIGHT), DrawUtil.color(Im.ON_FILL), label, true);
        if (skipChecks) {
            return connected;
        }
        // Inside the pill, the status dot's centre is 11 px from the left edge and the text starts
        // at 19 px.
        if (connected) {
            float pillX = startX + labelWidth + 12f;
            float pillY = y + 6.0f;
            DrawUtil.fillRounded(drawList, pillX, pillY, pillX + pillWidth, pillY + 22f, DrawUtil.color(Im.GREEN, 0.22f), 11.0f);
            drawList.addCircleFilled(pillX + 11f, pillY + 11f, 3.5f, DrawUtil.color(Im.GREEN), 12);
            DrawUtil.drawText(pillX + 19f, DrawUtil.centeredY(Im.mc, pillY, 22f), DrawUtil.color(Im.ON_FILL), pill, false);
        }
        return clicked;
    }

    /**
     * The ImGui id is the label prefixed with strings[2], so it differs from a title button that
     * uses the same label. Hover blends the fill from QUIET to DANGER and the text from SUB to
     * INK, and the outline stays at half-alpha DANGER.
     */
    private static boolean drawDangerButton(String label, float x, float y, float w) {
        ImGui.setCursorScreenPos(x, y);
        boolean clicked = ImGui.invisibleButton(strings[2] + label, w, BUTTON_HEIGHT);
        float alpha = DrawUtil.hoverAmount();
        ImDrawList drawList = ImGui.getWindowDrawList();
        DrawUtil.fillRounded(drawList, x, y, x + w, y + BUTTON_HEIGHT, DrawUtil.color(DrawUtil.mix(Im.QUIET, Im.DANGER, alpha)), 8.0f);
        DrawUtil.strokeRounded(drawList, x, y, x + w, y + BUTTON_HEIGHT, DrawUtil.color(Im.DANGER, 0.50f), 8.0f);
        DrawUtil.drawText(x + Centering.offset(w, DrawUtil.textWidth(Im.mc, label)), y + Centering.textOffset(BUTTON_HEIGHT), DrawUtil.color(DrawUtil.mix(Im.SUB, Im.INK, alpha)), label, true);
        return clicked;
    }

    /**
     * Built in the static block from twelve entries of strings and passed to host together with
     * multiplayerScreen.
     */
    private static final Set<String> ALLOWED_NAMES;

    /**
     * Built once per instance with the argument true; method_25426 passes it to host.
     */
    private final class_433 multiplayerScreen = new class_433(true);

    /**
     * The screen title is strings[5].
     */
    public ImPlayScreen() {
        super(strings[5]);
    }

    @Override
    public boolean method_25421() {
        return true;
    }

    /**
     * Fills the whole screen rectangle (field_22789 by field_22790) with a decoded colour before
     * the superclass draws. icons runs last, so it paints on top.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, decodeInt(22021, 7713204927384047908L));
        super.method_25394(context, mouseX, mouseY, delta);
        icons(context, mouseX, mouseY, delta);
    }

    @Override
    protected boolean vanillaSize() {
        return true;
    }

    @Override
    protected void method_25426() {
        boolean skipChecks = ImScreen.skipChecks;
        // host is called only when the client's field_1724 is non-null or skipChecks is set;
        // otherwise this method does nothing.
        if (skipChecks || this.field_22787.field_1724 != null) {
            host(this.multiplayerScreen, ALLOWED_NAMES);
        }
    }

    @Override
    protected void draw() {
        class_310 mc = class_310.method_1551();
        ImGuiIO io = ImGui.getIO();
        float sw = io.getDisplaySizeX();
        float sh = io.getDisplaySizeY();
        ImGui.setNextWindowPos(0, 0);
        ImGui.setNextWindowSize(sw, sh);
        ImGui.pushStyleVar(2, 0.0f, 0.0f);
        // The window is pinned to the origin and sized to the full display, with a zero style
        // value pushed just for begin and popped right after it.
        ImGui.begin(strings[10], 8367);
        ImGui.popStyleVar();

        boolean skipChecks = ImScreen.skipChecks;
        boolean singleplayer = mc.method_1496();
        // Counts the button rows so the column can be centred vertically. Singleplayer adds one
        // row for the friends button (6 instead of 5), and each hosted widget in `added` adds
        // another.
        int rows;
        if (skipChecks) {
            rows = singleplayer ? 1 : 0;
        } else {
            rows = singleplayer ? 6 : 5;
        }
        rows += this.added.size();
        // Centres a 212-unit card and insets it by 4, leaving 204 units for full-width buttons.
        // Two 98-unit half buttons with an 8-unit gap fit because rightX is cardX + 106. Example:
        // a width of 480 gives (480 - 212) / 2 + 4 = 138.
        int cardX = (this.field_22789 - 212) / 2 + 4;
        // Example: height 270 with 6 rows gives 270 - 70 - 24 * 5 = 80, then 80 * 0.25 = 20, then
        // 20 + 50 = 70. That is the top row's unit position.
        int baseY = (int) ((this.field_22790 - 70 - 24 * (rows - 1)) * 0.25f) + 50;
        float bx = toPixels(cardX);
        float rightX = toPixels(cardX + 106);
        float smallW = toPixels(98);
        float fullW = toPixels(204);
        String hero = class_2561.method_43471(strings[7]).getString();
        if (!skipChecks) {
            DrawUtil.drawText(toPixels(this.field_22789 / 2) + Centering.offset(0.0f, DrawUtil.textWidth(Im.mc, hero)), toPixels(40), DrawUtil.color(Im.INK), hero, true);
            // The first full-width row passes null to method_1507.
            if (drawTitleButton(strings[19], bx, toPixels(baseY), fullW)) {
                mc.method_1507(null);
            }
            baseY += 24;
        }
        float y = toPixels(baseY);

        // Under skipChecks, the first row's pair is skipped and this strings[0] label is drawn in
        // the left slot with the ClickGui action. Otherwise the label becomes strings[3] on the
        // next row.
        String buttonLabel = strings[0];
        if (!skipChecks) {
            // drawTitleButton comes first in the &&, so the button is drawn every frame even when
            // method_1562 is null. A click then opens nothing.
            if (drawTitleButton(strings[0], bx, y, smallW) && mc.method_1562() != null) {
                mc.method_1507(new class_457(mc.method_1562().method_2869(), this));
            }
            if (drawTitleButton(strings[20], rightX, y, smallW) && mc.field_1724 != null) {
                mc.method_1507(new class_447(this, mc.field_1724.method_3143()));
            }
            baseY += 24;
            y = toPixels(baseY);
            buttonLabel = strings[3];
        }
        if (drawTitleButton(buttonLabel, bx, y, smallW)) {
            mc.method_1507(ClickGuiFacade.openDefaultScreen());
        }

        // Counts friends that are both accepted and online. The label shows that count when it is
        // above zero and uses strings[29] otherwise. Under skipChecks only the list's emptiness is
        // checked, and the count stays 0.
        int onlineFriends = 0;
        Iterator friendIterator = FriendList.friends().iterator();
        String friendLabel;
        if (skipChecks) {
            friendLabel = friendIterator.hasNext() ? strings[29] : strings[35] + onlineFriends;
        } else {
            while (friendIterator.hasNext()) {
                Social.Friend friend = (Social.Friend) friendIterator.next();
                if (friend.accepted() && friend.online()) {
                    ++onlineFriends;
                }
            }
            friendLabel = onlineFriends > 0 ? strings[35] + onlineFriends : strings[29];
        }

        buttonLabel = friendLabel + strings[23];
        float buttonX = rightX;
        if (!skipChecks) {
            if (ImLayout.button(buttonLabel, rightX, y, smallW, BUTTON_HEIGHT, false, true)) {
                mc.method_1507(ClickGuiFacade.openHomeScreen());
            }
            // The pending-request badge is anchored 16 px inside the right edge of the full row
            // width and 12 px below the row top.
            ImLayout.badge(bx + fullW - 16f, y + 12f, ServerState.pending().size(), Im.GREEN, true);
            baseY += 24;
            y = toPixels(baseY);
            buttonLabel = strings[21];
            buttonX = bx;
        }
        // Under skipChecks this draws the friends label at rightX, but with the options action.
        // Otherwise strings[21] is drawn at bx on a new row.
        if (drawTitleButton(buttonLabel, buttonX, y, smallW)) {
            mc.method_1507(new class_429(this, mc.field_1690));
        }

        if (!skipChecks) {
            // Publishing a local world replaces the right-hand button of this row.
            if (singleplayer && !mc.method_1576().method_3860()) {
                if (drawTitleButton(strings[36], rightX, y, smallW)) {
                    mc.method_1507(new class_436(this));
                }
            } else if (drawTitleButton(strings[33], rightX, y, smallW)) {
                mc.method_1507(new class_5522(this));
            }
        }

        // Under skipChecks no friends button is drawn, and FriendsScreen opens whenever the
        // session is singleplayer.
        boolean openFriends = singleplayer;
        if (!skipChecks && singleplayer) {
            baseY += 24;
            openFriends = drawFriendsButton(bx, toPixels(baseY), fullW);
        }
        if (openFriends) {
            mc.method_1507(new FriendsScreen());
        }

        // Each hosted widget gets its own full-width row. A click counts only when the widget's
        // field_22763 is true, and the last such click wins. press runs after the loop, so at most
        // one widget is pressed per frame. Under skipChecks the first widget is pressed without
        // drawing anything.
        class_4264 pressed = null;
        Iterator addedIterator = this.added.iterator();
        if (skipChecks) {
            if (addedIterator.hasNext()) {
                pressed = (class_4264) addedIterator.next();
            }
        } else {
            while (addedIterator.hasNext()) {
                class_4264 candidate = (class_4264) addedIterator.next();
                String name = candidate.method_25369().getString();
                baseY += 24;
                if (drawTitleButton(name, bx, toPixels(baseY), fullW) && candidate.field_22763) {
                    pressed = candidate;
                }
            }
        }
        if (pressed != null) {
            press(pressed);
        }

        baseY += 24;
        y = toPixels(baseY);
        // The label for the bottom danger button depends on method_1542. Clicking it calls
        // method_73360 with the text translated from strings[31].
        String leaveLabel = mc.method_1542() ? strings[34] : strings[16];
        if (drawDangerButton(leaveLabel, bx, y, fullW)) {
            mc.method_73360(class_2561.method_43471(strings[31]));
        }

        // Hidden hosted widgets are moved to start just under the danger button's bottom edge.
        layoutHidden(y + BUTTON_HEIGHT);
        // Footer: the player line at the bottom left, and the version line right-aligned 14 px
        // from the right edge.
        DrawUtil.drawText(14f, sh - 28f, DrawUtil.color(Im.SUB), playerLine(mc), true);
        String version = TitleHome.versionLine();
        DrawUtil.drawText(sw - 14f - DrawUtil.textWidth(Im.mc, version), sh - 28f, DrawUtil.color(Im.SUB), version, true);
        ImGui.end();
    }

    /**
     * Takes the largest method_55443 value among the hidden widgets, starting from a decoded
     * floor, and returns if the result still equals a second decoded constant. The shift is the
     * eased, rounded topY minus that top. Example: a top of 300 and an eased value of 320 move
     * every widget down by 20.
     */
    private void layoutHidden(float topY) {
        boolean skipChecks = ImScreen.skipChecks;
        int minTop = decodeInt(20498, 2139535243969320754L);
        int delta;
        if (skipChecks) {
            delta = minTop;
        } else {
            for (class_4264 widget : this.hidden) {
                minTop = Math.max(minTop, widget.method_55443());
            }
            if (minTop == decodeInt(6124, 2998462380728160462L)) {
                return;
            }
            delta = Math.round(Easing.apply(topY)) - minTop;
        }
        // A zero shift leaves the positions untouched.
        if (delta == 0) {
            return;
        }
        for (class_4264 widget : this.hidden) {
            widget.method_46419(widget.method_46427() + delta);
            // Under skipChecks, only the first hidden widget is moved.
            if (skipChecks) {
                break;
            }
        }
    }

    /**
     * Returns strings[24] when method_1542 is true, and an empty string when there is no server
     * data. Otherwise it returns the server name field_3761, followed by the local player's
     * method_2959 value wrapped in strings[4] and strings[13] when that entry is found. Under
     * skipChecks the null checks on the connection and the player are bypassed.
     */
    private static String playerLine(class_310 mc) {
        boolean skipChecks = ImScreen.skipChecks;
        if (!skipChecks && mc.method_1542()) {
            return strings[24];
        }
        class_642 serverData = mc.method_1558();
        if (serverData == null) {
            return "";
        }
        class_640 localPlayer;
        if (skipChecks || (mc.method_1562() != null && mc.field_1724 != null)) {
            localPlayer = mc.method_1562().method_2871(mc.field_1724.method_5667());
        } else {
            localPlayer = null;
        }
        String name = serverData.field_3761;
        String suffix;
        if (!skipChecks && localPlayer == null) {
            suffix = "";
        } else {
            suffix = strings[4] + localPlayer.method_2959() + strings[13];
        }
        return name + suffix;
    }

    // Lazily decodes an obfuscated integer constant from the key table.
    private static int decodeInt(int id, long key) {
        // The slot is id XOR the low 15 bits of key XOR 0x720, and it must land in 0..2 because
        // cache and keys hold three entries. The value keys[slot] XOR key, cut to an int, is
        // stored so later calls skip the work.
        int index = id ^ (int) (key & 0x7fffL) ^ 0x720;
        if (cache[index] == null) {
            cache[index] = (int) (keys[index] ^ key);
        }
        return cache[index];
    }

    /**
     * The unchecked generic cast lets any Throwable, including a checked one, leave without a
     * throws clause. The static block uses this to rethrow failures unchanged.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decodes the string and constant tables used by this screen.
    static {
        // Reads the data as length-prefixed chunks. The first chunk is 12 chars, and after each
        // chunk the next char gives the next chunk's length.
        try {
            String[] decoded = new String[37];
            int count = 0;
            String data;
            int length = (data = StringDecoder.decode("")).length();
            char chunkLength = '\f';
            int position = -1;
            outer:
            while (true) {
                position++;
                String chunk = data.substring(position, position + chunkLength);
                int phase = -1;
                while (true) {
                    int currentPhase = phase;
                    char[] chars = chunk.toCharArray();
                    for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                        int xor;
                        // The XOR pattern repeats every 7 chars and restarts at index 0 for each
                        // chunk.
                        switch (charIndex % 7) {
                            case 0:
                                xor = 30;
                                break;
                            case 1:
                                xor = 61;
                                break;
                            case 2:
                                xor = 79;
                                break;
                            case 3:
                                xor = 47;
                                break;
                            case 4:
                                xor = 57;
                                break;
                            case 5:
                                xor = 6;
                                break;
                            default:
                                xor = 24;
                                break;
                        }
                        chars[charIndex] = (char) (chars[charIndex] ^ xor);
                    }
                    String value = new String(chars).intern();
                    // Phase -1 handles chunks of the first source. When that source runs out, data
                    // switches to a second source with a first chunk of 10 chars, and phase
                    // becomes 0. When the second source ends, the remaining tables are built and
                    // the outer loop exits.
                    switch (currentPhase) {
                        case 0: {
                            decoded[count++] = value;
                            if ((position += chunkLength) < length) {
                                chunkLength = data.charAt(position);
                                break;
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
                            // Each 8-char slice of keyData becomes bytes in the charset named by a
                            // decoded string. The bytes are packed big-endian into a long and
                            // XORed with this mask. The values array holds three, so keyData must
                            // be 8 to 24 chars long, in steps of 8.
                            long mask = 3654198846899052335L;
                            long[] values = new long[3];
                            int valueIndex = 0;
                            String keyData;
                            int keyLength = (keyData = StringDecoder.decode("")).length();
                            int offset = 0;
                            do {
                                int start = offset;
                                offset += 8;
                                byte[] bytes = keyData.substring(start, offset)
                                        .getBytes(StringDecoder.decode(""));
                                values[valueIndex++] = ((bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
                                        | (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
                                        | (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
                                        | (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL) ^ mask;
                            } while (offset < keyLength);
                            keys = values;
                            cache = new Integer[3];
                            // Set.of throws on a duplicate or null entry, so these twelve strings
                            // must be distinct and non-null or class initialisation fails.
                            String[] names = new String[12];
                            String[] table = ImPlayScreen.strings;
                            names[0] = table[22];
                            names[1] = table[14];
                            names[2] = table[1];
                            names[3] = table[8];
                            names[4] = table[17];
                            names[5] = table[27];
                            names[6] = table[25];
                            names[7] = table[32];
                            names[8] = table[30];
                            names[9] = table[6];
                            names[10] = table[15];
                            names[11] = table[11];
                            ALLOWED_NAMES = Set.of(names);
                            break outer;
                        }
                        default:
                            decoded[count++] = value;
                            if ((position += chunkLength) < length) {
                                chunkLength = data.charAt(position);
                                continue outer;
                            }
                            length = (data = StringDecoder.decode("")).length();
                            chunkLength = '\n';
                            position = -1;
                            break;
                    }
                    position++;
                    chunk = data.substring(position, position + chunkLength);
                    phase = 0;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * One lazily filled slot per key; null means decodeInt has not computed that slot yet.
     */
    private static final Integer[] cache;
    /**
     * Three masked longs read by decodeInt; set once in the static block.
     */
    private static final long[] keys;
    /**
     * UI labels, translation keys and ImGui ids, read throughout the screen by fixed index.
     */
    private static final String[] strings;
}
