/*
 * Tests the DiscordIpc client in two phases against a local Unix socket. First, with no socket
 * present, an update must fail with a "not running" status. Then a peer thread plays the Discord
 * side on the same path: it reads each framed message, answers the handshake with a READY dispatch
 * and the activity command with a reply, and records what arrived. After the client closes, the
 * recorded frames are checked for opcode and JSON content. The read and write helpers use the same
 * framing the client is expected to send: a little-endian opcode and length, followed by UTF-8
 * JSON.
 */
package com.ralrorio.core.rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

/** The IPC client frames the handshake and the activity DiscordRpcModule sends, on the local socket. */
class DiscordIpcTest {
    /**
     * The path the fake peer binds; the assumption below keeps the test to machines where nothing
     * else sits there.
     */
    private static final Path SOCKET = Path.of("/tmp", "discord-ipc-0");

    @Test
    void withNoDiscordItSaysSoAndWithOneItShakesHandsAndSetsTheActivity() throws Exception {
        // Skipped unless none of these directory variables is set, no socket already exists at the
        // path, and the OS is not Windows, so the fake peer is the only thing at the one path it
        // binds.
        assumeTrue(System.getenv("XDG_RUNTIME_DIR") == null && System.getenv("TMPDIR") == null
                && System.getenv("TMP") == null && System.getenv("TEMP") == null && !Files.exists(SOCKET)
                && !System.getProperty("os.name").toLowerCase().contains("win"));
        // No socket is bound yet, so this update must fail and report that Discord is not running.
        DiscordIpc.update("123", "Playing as Alex", "Singleplayer", "crescent", "Crescent Client", 1000L);
        assertEquals("Discord is not running", DiscordIpc.getStatus());
        // Clears the wait set by that failure, so the next update tries to connect at once.
        DiscordIpc.resetBackoff();

        // Copy-on-write because the peer thread adds frames while the main thread reads them after
        // the join.
        List<String> frames = new CopyOnWriteArrayList<>();
        try (ServerSocketChannel discord = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            discord.bind(UnixDomainSocketAddress.of(SOCKET));
            // Expects exactly three frames in order: the handshake, the activity command and the
            // close. An IOException from a closed connection just ends the thread.
            Thread peer = new Thread(() -> {
                try (SocketChannel client = discord.accept()) {
                    frames.add(read(client));
                    write(client, "{\"cmd\":\"DISPATCH\",\"evt\":\"READY\"}");
                    frames.add(read(client));
                    write(client, "{\"cmd\":\"SET_ACTIVITY\",\"evt\":null}");
                    frames.add(read(client));
                } catch (IOException ignored) {
                }
            });
            peer.start();
            DiscordIpc.update("123", "Playing as Alex", "Singleplayer", "crescent", "Crescent Client", 1000L);
            assertTrue(DiscordIpc.isConnected(), DiscordIpc.getStatus());
            assertEquals("Connected", DiscordIpc.getStatus());
            // Closing sends the third frame, which lets the peer's last read finish. The join
            // waits at most five seconds.
            DiscordIpc.close();
            peer.join(5000);
        } finally {
            // Binding leaves a socket file behind; without this delete, the next run would be
            // skipped by the assumption.
            Files.deleteIfExists(SOCKET);
        }

        assertEquals("0 {\"v\":1,\"client_id\":\"123\"}", frames.get(0));
        // The first two characters are the opcode and a space added by read, so "1 {...}" becomes
        // the bare JSON.
        JsonObject command = JsonParser.parseString(frames.get(1).substring(2)).getAsJsonObject();
        assertTrue(frames.get(1).startsWith("1 "));
        assertEquals("SET_ACTIVITY", command.get("cmd").getAsString());
        JsonObject activity = command.getAsJsonObject("args").getAsJsonObject("activity");
        assertEquals("Playing as Alex", activity.get("details").getAsString());
        assertEquals(1000L, activity.getAsJsonObject("timestamps").get("start").getAsLong());
        assertEquals("crescent", activity.getAsJsonObject("assets").get("large_image").getAsString());
        assertTrue(frames.get(2).startsWith("2 "));
    }

    /**
     * Returns one frame as "op json". For example, a handshake frame with opcode 0 reads back as
     * "0 {\"v\":1,...}".
     */
    private static String read(SocketChannel channel) throws IOException {
        // Eight bytes: the opcode int, then the body length int, both little-endian.
        ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        while (header.hasRemaining()) if (channel.read(header) < 0) throw new IOException("closed");
        // Switches the filled header from writing to reading before the two ints are taken.
        header.flip();
        int op = header.getInt();
        ByteBuffer body = ByteBuffer.allocate(header.getInt());
        while (body.hasRemaining()) if (channel.read(body) < 0) throw new IOException("closed");
        return op + " " + new String(body.array(), StandardCharsets.UTF_8);
    }

    /**
     * Every reply is sent with opcode 1, whatever the JSON says.
     */
    private static void write(SocketChannel channel, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(8 + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(1).putInt(bytes.length).put(bytes).flip();
        while (frame.hasRemaining()) channel.write(frame);
    }
}
