/*
 * Builds a two-line presence text from the current game state and sends it through DiscordIpc on
 * daemon threads, so the tick thread never waits on the connection. onTick sends at most once per
 * second and skips the send when the joined payload is unchanged and DiscordIpc reports a
 * connection. pushNow clears both throttle fields so the next tick sends regardless. The
 * Connection action shows the trimmed IPC status and triggers a reconnect.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.ActionSetting;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.rpc.DiscordIpc;
import com.ralrorio.core.util.DaemonThreads;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_642;

/**
 * Optional Discord Rich Presence showing the current session.
 *
 * Presence updates are sent from daemon threads so the game thread never
 * blocks on the IPC connection.
 */
public final class DiscordRpcModule extends Module {
    /**
     * Discord application client ID, read from the
     * {@code crescent.discord.appId} system property.
     */
    private static final String APP_ID = System.getProperty("crescent.discord.appId", "");

    /** Asset name as registered on the Discord app. */
    private static final String IMAGE = "crescent";

    private final BooleanSetting showServer = new BooleanSetting("Show server", true);
    private final BooleanSetting showElapsed = new BooleanSetting("Show elapsed time", true);

    private final ActionSetting connection = new ActionSetting(
            "Connection",
            () -> trim(DiscordIpc.getStatus()),
            this::reconnect);

    /** Throttle: only push presence updates at most once per second. */
    private long lastPush;
    /**
     * Holds details, state and session joined with "|"; the empty string never matches a built
     * payload, so it forces a send.
     */
    private String lastPayload = "";

    /** Epoch-seconds when the module was enabled — shown as "elapsed session". */
    private long startedAt;

    public DiscordRpcModule() {
        super("Discord RPC", "Show session on Discord", ModuleCategory.MISC, true);
        // Gives startedAt a value before the first enable; onEnable resets it.
        startedAt = System.currentTimeMillis() / 1000;
        addSettings(connection, showServer, showElapsed);
    }

    @Override
    public void onEnable() {
        startedAt = System.currentTimeMillis() / 1000;
        pushNow();
    }

    @Override
    public void onDisable() {
        // Closing runs off the calling thread, so disabling never blocks on IPC.
        DaemonThreads.startDaemon("Crescent-DiscordRpc-close", DiscordIpc::close);
    }

    @Override
    public void onSettingsChanged() {
        pushNow();
    }

    @Override
    public void onTick() {
        long now = System.currentTimeMillis();
        // With lastPush at 5000 ms, a tick at 5600 returns here and one at 6000 continues.
        if (now - lastPush < 1000L) return;
        // A zero session is passed to update when elapsed time is hidden.
        long session = showElapsed.getValue() ? startedAt : 0L;
        String details = detailsLine();
        String state = stateLine();
        String payload = String.join("|", details, state, String.valueOf(session));
        // While disconnected, an identical payload is still sent again.
        if (DiscordIpc.isConnected() && payload.equals(lastPayload)) {
            lastPush = now;
            return;
        }
        lastPush = now;
        lastPayload = payload;
        DaemonThreads.startDaemon("Crescent-DiscordRpc", () ->
                DiscordIpc.update(APP_ID, details, state, IMAGE, "Crescent Client", session));
    }

    private void reconnect() {
        // Clears the throttle, then closes and resets backoff on a daemon thread that runs
        // alongside later ticks.
        pushNow();
        DaemonThreads.startDaemon("Crescent-DiscordRpc-reconnect", () -> {
            DiscordIpc.close();
            DiscordIpc.resetBackoff();
        });
    }

    private void pushNow() {
        lastPush = 0;
        lastPayload = "";
    }

    private static String trim(String s) {
        if (s == null) return "";
        // A 35-character status becomes its first 29 characters; 30 or fewer stay unchanged.
        return s.length() > 30 ? s.substring(0, 29) + "" : s;
    }

    private String detailsLine() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return "In the menus";
        class_2561 display = null;
        PlayerNameModule pnm = PlayerNameModule.get();
        if (pnm != null) display = pnm.getDisplayName();
        // The PlayerNameModule name is used only when that module exists and returns a non-null
        // name.
        String name = display != null ? display.getString() : mc.field_1724.method_7334().name();
        return "Playing as " + name;
    }

    private String stateLine() {
        class_310 mc = class_310.method_1551();
        // The hidden-server setting is checked before singleplayer, so it overrides it.
        if (!showServer.getValue()) return "Crescent Client";
        if (mc.method_1542()) return "Singleplayer";
        class_642 info = mc.method_1558();
        if (info == null || info.field_3761 == null) return "Multiplayer";
        return "" + info.field_3761;
    }
}
