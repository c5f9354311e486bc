package com.ralrorio.core.gui.imgui;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.social.FriendList;
import com.ralrorio.core.social.ServerState;
import com.ralrorio.core.social.Social;
import com.ralrorio.text.StringDecoder;
import com.ralrorio.ui.CrescentUi;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.type.ImString;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_332;

public final class FriendsScreen extends ImScreen {
    private static final float windowWidth = 560f;
    private static final float windowMaxHeight = 600f;
    private static final float padding = 24f;
    private static final float rowHeight = 52f;

    private final ImString searchBox = new ImString(32);

    private static final String[] strings;
    private static final long backgroundColor;

    // Builds the string table used by this screen
    static {
        String[] decoded = new String[37];
        int count = 0;
        String source;
        int length = (source = StringDecoder.decode("")).length();
        char chunkLength = '\u0007';
        int index = -1;
        outer: while (true) {
            index++;
            String chunk = source.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                for (int i = 0; charCount > i; i++) {
                    char c = chars[i];
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 96;
                            break;
                        case 1:
                            key = 19;
                            break;
                        case 2:
                            key = 67;
                            break;
                        case 3:
                            key = 66;
                            break;
                        case 4:
                            key = 7;
                            break;
                        case 5:
                            key = 80;
                            break;
                        default:
                            key = 94;
                            break;
                    }
                    chars[i] = (char) (c ^ key);
                }
                String value = new String(chars).intern();
                switch (currentPass) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = source.charAt(index);
                            break;
                        }
                        strings = new String[]{StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""),
                                StringDecoder.decode("")};
                        backgroundColor = 0xbbbc3fc64dddc20cL ^ 0x76df7929d4d8c406L;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = source.charAt(index);
                            continue outer;
                        }
                        length = (source = StringDecoder.decode("")).length();
                        chunkLength = '\u001d';
                        index = -1;
                        break;
                }
                index++;
                chunk = source.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

    public FriendsScreen() {
        super(strings[5]);
    }

    @Override
    public boolean method_25421() {
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, this.field_22789, this.field_22790, (int) backgroundColor);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(new ImPlayScreen());
    }

    @Override
    protected void draw() {
        FriendList.setActive(true);
        float displayWidth = ImGui.getIO().getDisplaySizeX();
        float displayHeight = ImGui.getIO().getDisplaySizeY();
        ImGui.setNextWindowPos(0.0F, 0.0F);
        boolean flag = ImScreen.sharedFlag;
        ImGui.setNextWindowSize(displayWidth, displayHeight);
        ImGui.pushStyleVar(2, 0.0F, 0.0F);
        ImGui.begin(strings[22], 8367);
        ImGui.popStyleVar();
        float panelHeight = Math.min(600.0F, displayHeight - 40.0F);
        float left = Math.round((displayWidth - 560.0F) / 2.0F);
        float top = Math.round((displayHeight - panelHeight) / 2.0F);
        float contentWidth = 512.0F;
        float contentX = left + 24.0F;
        ImDrawList drawList = ImGui.getWindowDrawList();
        DrawUtil.fillRounded(drawList, left, top, left + 560.0F, top + panelHeight, DrawUtil.color(Im.POP), 14.0F);
        DrawUtil.strokeRounded(drawList, left, top, left + 560.0F, top + panelHeight, DrawUtil.whiteAlpha(0.16F), 14.0F);
        boolean online = ServerState.isOnline();
        String status = ServerState.getStatus();
        DrawUtil.drawText(Im.title, contentX, top + 24.0F, Im.INK, strings[20]);
        DrawUtil.drawText(Im.sub, contentX, top + 24.0F + 30.0F, Im.MUTE, ServerState.getStatus());
        String onlineLabel = online ? strings[18] : strings[1];
        float onlineLabelWidth = DrawUtil.textWidth(Im.sora13, onlineLabel);
        DrawUtil.drawText(
                Im.sora13,
                left + 560.0F - 24.0F - 44.0F - 10.0F - onlineLabelWidth,
                DrawUtil.centeredY(Im.sora13, top + 24.0F + 4.0F, 24.0F),
                online ? Im.GREEN : Im.MUTE,
                onlineLabel
        );
        boolean toggled = CrescentUi.toggle(strings[36], left + 560.0F - 24.0F - 44.0F, top + 24.0F + 4.0F, 44.0F, 24.0F, online);
        if (toggled || flag) {
            boolean state = flag ? toggled : online;
            ServerState.setStatus(state ? strings[10] : strings[25]);
        }

        float rowY = top + 24.0F + 66.0F;
        DrawUtil.drawLabel(contentX, rowY, strings[6]);
        rowY += 22.0F;
        boolean noServer = status.equals(strings[28]);
        DrawUtil.fillRounded(drawList, contentX, rowY, contentX + contentWidth, rowY + 44.0F, DrawUtil.color(Im.WELL), 10.0F);
        float halfWidth = (contentWidth - 12.0F) / 2.0F;
        boolean clicked = drawActionButton(strings[24], contentX + 4.0F, rowY + 4.0F, halfWidth, flag ? noServer : !noServer);
        if (!flag) {
            if (clicked) {
                ServerState.setStatus(strings[25]);
            }
            clicked = drawActionButton(strings[23], contentX + 8.0F + halfWidth, rowY + 4.0F, halfWidth, noServer);
        }
        if (clicked) {
            ServerState.setStatus(strings[0]);
        }

        rowY += 58.0F;
        typeToSearch();
        ImWidgets.drawTextFieldWithHint(strings[21], strings[2], this.searchBox, contentX, rowY, contentWidth, false, false);
        float listY = rowY + 50.0F;
        this.drawFriendList(contentX, listY, contentWidth, top + panelHeight - 64.0F - listY - 8.0F, noServer);
        float footerY = top + panelHeight - 24.0F - 36.0F;
        boolean close;
        if (flag) {
            close = online;
        } else {
            if (online) {
                ImGui.setCursorScreenPos(contentX, footerY);
                if (ImGui.invisibleButton(strings[16], DrawUtil.textWidth(Im.sora13, strings[29]) + 8.0F, 36.0F)) {
                    ServerState.leave();
                }

                DrawUtil.drawText(
                        Im.sora13,
                        contentX,
                        DrawUtil.centeredY(Im.sora13, footerY, 36.0F),
                        DrawUtil.mix(Im.DANGER, Im.INK, DrawUtil.hoverAmount() * 0.3F),
                        strings[32]
                );
            }
            close = ImLayout.button(strings[3], left + 560.0F - 24.0F - 120.0F, footerY, 120.0F, 36.0F, false);
        }

        if (close) {
            this.method_25419();
        }

        ImGui.end();
        if (!flag) {
            return;
        }
        Module.flowFlag = !Module.flowFlag;
    }

    private static boolean drawActionButton(String label, float x, float y, float width, boolean accent) {
        ImGui.setCursorScreenPos(x, y);
        boolean flag = ImScreen.sharedFlag;
        boolean pressed = ImGui.invisibleButton(strings[15] + label, width, 36.0F);
        float hover = DrawUtil.hoverAmount();
        ImDrawList drawList = ImGui.getWindowDrawList();
        if (!flag && accent) {
            DrawUtil.fillRounded(drawList, x, y, x + width, y + 36.0F, DrawUtil.color(Im.ON_FILL), 7.0F);
        } else {
            DrawUtil.fillRounded(drawList, x, y, x + width, y + 36.0F, DrawUtil.color(Im.QUIET, hover), 7.0F);
        }

        DrawUtil.drawText(
                Im.sora13,
                x + (float) Math.floor((width - DrawUtil.textWidth(Im.sora13, label)) / 2.0F),
                DrawUtil.centeredY(Im.sora13, y, 36.0F),
                accent ? Im.BG : DrawUtil.mix(Im.SUB, Im.INK, hover),
                label
        );
        if (flag) {
            return pressed;
        }
        return pressed && !accent;
    }

    private void drawFriendList(float x, float y, float width, float height, boolean noServer) {
        boolean flag = ImScreen.sharedFlag;
        String query = this.searchBox.get().trim().toLowerCase(Locale.ROOT);
        List<UUID> pinnedIds = ServerState.users();
        List<Social.Friend> pinned = new ArrayList<>();
        List<Social.Friend> online = new ArrayList<>();
        List<Social.Friend> offline = new ArrayList<>();
        Iterator<?> iterator = FriendList.friends().iterator();

        while (true) {
            if (iterator.hasNext()) {
                Social.Friend friend = (Social.Friend) iterator.next();
                if (flag) {
                    break;
                }
                if (!friend.accepted()) {
                    continue;
                }
                if (!query.isEmpty() && !friend.name().toLowerCase(Locale.ROOT).contains(query)) {
                    continue;
                }

                List<Social.Friend> target;
                if (pinnedIds.contains(friend.uuid())) {
                    target = pinned;
                } else {
                    target = friend.online() ? online : offline;
                }
                target.add(friend);
                continue;
            }

            ImGui.setCursorScreenPos(x, y);
            ImGui.pushStyleColor(3, 0.0F, 0.0F, 0.0F, 0.0F);
            ImGui.pushStyleVar(8, 0.0F);
            ImGui.beginChild(strings[19], width, height, false);
            break;
        }

        float startY = ImGui.getCursorScreenPosY();
        float endY = drawFriendSection(strings[34], pinned, x, startY, width, noServer, true);
        endY = drawFriendSection(strings[9], online, x, endY, width, noServer, false);
        endY = drawFriendSection(strings[26], offline, x, endY, width, noServer, false);
        if (flag) {
            return;
        }

        // Nothing was listed: show the loading or empty-state text instead
        if (endY == startY) {
            String message;
            if (!FriendList.isLoaded()) {
                message = strings[30];
            } else {
                message = query.isEmpty() ? strings[12] : strings[11];
            }
            DrawUtil.drawText(Im.sub, x, endY + 4.0F, Im.MUTE, message);
            endY += 26.0F;
        }

        ImGui.setCursorScreenPos(x, endY + 4.0F);
        ImGui.dummy(1.0F, 1.0F);
        ImGui.endChild();
        ImGui.popStyleVar();
        ImGui.popStyleColor();
    }

    private static float drawFriendSection(String title, List<Social.Friend> friends, float x, float y, float width, boolean noServer, boolean pinned) {
        boolean flag = ImScreen.sharedFlag;
        if (!flag) {
            if (friends.isEmpty()) {
                return y;
            }

            int size = friends.size();
            DrawUtil.drawLabel(x, y + 4.0F, title + strings[4] + size);
            y += 26.0F;
        }

        for (Social.Friend friend : friends) {
            drawFriendRow(friend, x, y, width, noServer, pinned);
            if (flag) {
                return y;
            }
            y += 52.0F;
        }

        return y + 8.0F;
    }

    private static void drawFriendRow(Social.Friend friend, float x, float y, float width, boolean noServer, boolean pinned) {
        boolean flag = ImScreen.sharedFlag;
        float alpha = ImGui.getStyle().getAlpha();
        boolean bright = friend.online();
        if (!flag && !bright) {
            bright = pinned;
        }
        float alphaFactor = bright ? 1.0F : 0.6F;

        ImGui.pushStyleVar(0, alpha * alphaFactor);
        DrawUtil.drawAvatar(friend.uuid(), x, y + 10.0F, 32.0F);
        boolean marked = ServerState.isMarked(friend.uuid());
        String subtitle;
        if (flag) {
            subtitle = pinned ? ServerState.serverName(friend.server()) : strings[35];
        } else if (pinned) {
            subtitle = strings[27];
        } else if (marked && ServerState.isOnline()) {
            subtitle = strings[8];
        } else if (!friend.online()) {
            subtitle = strings[35];
        } else if (friend.server().isEmpty()) {
            subtitle = strings[31];
        } else {
            subtitle = ServerState.serverName(friend.server());
        }

        float nameY = DrawUtil.centerTwoLineY(Im.sora13, Im.label, y, 52.0F);
        DrawUtil.drawText(Im.sora13, x + 44.0F, nameY, Im.INK, friend.name());
        DrawUtil.drawText(Im.label, x + 44.0F, DrawUtil.nextLineY(Im.sora13, Im.label, nameY), Im.MUTE, subtitle);
        float right = x + width;
        if (!flag && pinned) {
            DrawUtil.drawText(
                    Im.sora12r,
                    right - DrawUtil.textWidth(Im.sora12r, strings[7]),
                    DrawUtil.centeredY(Im.sora12r, y, 52.0F),
                    Im.GREEN,
                    strings[13]
            );
        } else if (flag || !noServer) {
            boolean labelState = flag ? pinned : marked;
            String buttonLabel = labelState ? strings[33] : strings[17];
            float buttonWidth = DrawUtil.textWidth(Im.sora12r, buttonLabel) + 28.0F;
            String buttonId = buttonLabel + strings[14] + String.valueOf(friend.uuid());
            boolean newState = flag ? marked : !marked;
            if (ImLayout.button(buttonId, right - buttonWidth, y + 12.0F, buttonWidth, 28.0F, newState)) {
                ServerState.setMarked(friend.uuid(), newState);
            }
        }

        ImGui.popStyleVar();
    }
}
