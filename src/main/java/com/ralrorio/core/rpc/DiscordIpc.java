/*
 * Keeps at most one connection to the local Discord IPC endpoint, in static state guarded by the
 * class lock, and sends SET_ACTIVITY on each update. update reconnects when the app id changes.
 * connect tries endpoints 0 to 9, then sends the handshake and expects a READY event. Every
 * failure goes through dropped, which closes the pipe, records the reason in status and schedules
 * the next attempt with a doubling backoff. Each send is followed by exactly one read of the
 * reply.
 */
package com.ralrorio.core.rpc;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

/**
 * A client for the local Discord program's IPC socket: frames of a little-endian opcode and length followed
 * by JSON. It connects on the first update, shakes hands with the application id, then sets the activity.
 * After a failed connection it waits before trying again, longer after each failure.
 */
public final class DiscordIpc {
    private static final int OP_HANDSHAKE = 0;
    private static final int OP_FRAME = 1;
    private static final int OP_CLOSE = 2;
    /**
     * dropped doubles the wait up to the cap, so consecutive failures wait 5, 10, 20, 40, 80, then
     * 120 seconds each.
     */
    private static final long FIRST_BACKOFF_MS = 5_000L;
    private static final long MAX_BACKOFF_MS = 120_000L;

    /**
     * Null while disconnected. connect sets it before the handshake because send and read use this
     * field.
     */
    private static Pipe pipe;
    private static String connectedAppId;
    /**
     * Volatile because getStatus reads it without taking the class lock.
     */
    private static volatile String status = "Not connected";
    private static long backoffMs = FIRST_BACKOFF_MS;
    /**
     * Epoch milliseconds before which connect gives up at once; 0 allows an immediate attempt.
     */
    private static long nextAttempt;

    private DiscordIpc() {}

    /** The two ends of a connection to Discord. */
    private interface Pipe {
        void write(ByteBuffer frame) throws IOException;

        void readFully(ByteBuffer into) throws IOException;

        void close() throws IOException;
    }

    public static String getStatus() {
        return status;
    }

    public static synchronized boolean isConnected() {
        return pipe != null;
    }

    /** Lets the next update try to connect straight away. */
    public static synchronized void resetBackoff() {
        backoffMs = FIRST_BACKOFF_MS;
        nextAttempt = 0L;
    }

    /**
     * Sets the activity shown on Discord, connecting first when needed.
     *
     * @param startSeconds the epoch second the elapsed time counts from, 0 for none
     */
    public static synchronized void update(String appId, String details, String state, String image, String imageText,
                                           long startSeconds) {
        // The handshake binds the client id, so a different app id needs a fresh connection.
        if (pipe != null && !appId.equals(connectedAppId)) close();
        // During the backoff connect returns false, and the update is silently dropped.
        if (pipe == null && !connect(appId)) return;
        JsonObject activity = new JsonObject();
        activity.addProperty("details", details);
        activity.addProperty("state", state);
        // A value of 0 or less leaves out the timestamps object, so no elapsed time is shown.
        if (startSeconds > 0L) {
            JsonObject timestamps = new JsonObject();
            timestamps.addProperty("start", startSeconds);
            activity.add("timestamps", timestamps);
        }
        JsonObject assets = new JsonObject();
        assets.addProperty("large_image", image);
        assets.addProperty("large_text", imageText);
        activity.add("assets", assets);
        JsonObject args = new JsonObject();
        args.addProperty("pid", ProcessHandle.current().pid());
        args.add("activity", activity);
        JsonObject command = new JsonObject();
        command.addProperty("cmd", "SET_ACTIVITY");
        command.add("args", args);
        command.addProperty("nonce", UUID.randomUUID().toString());
        try {
            send(OP_FRAME, command);
            JsonObject answer = read();
            // A reply without "cmd" is treated as the connection closing, using its message when
            // present.
            if (!answer.has("cmd")) {
                dropped(answer.has("message") ? "Closed: " + answer.get("message").getAsString() : "Connection lost");
                return;
            }
            boolean error = answer.has("evt") && answer.get("evt").isJsonPrimitive()
                    && "ERROR".equals(answer.get("evt").getAsString());
            // If an ERROR reply lacks data.message, the lookup throws and the catch below reports
            // "Connection lost".
            status = error ? "Error: " + answer.getAsJsonObject("data").get("message").getAsString() : "Connected";
        } catch (Exception e) {
            dropped("Connection lost");
        }
    }

    /** Clears the activity by closing the connection. */
    public static synchronized void close() {
        Pipe open = pipe;
        if (open == null) return;
        try {
            // The close frame is best effort; its failure is ignored so the cleanup below always
            // runs. Backoff is left untouched here.
            send(OP_CLOSE, new JsonObject());
        } catch (Exception ignored) {
        }
        try {
            open.close();
        } catch (IOException ignored) {
        }
        pipe = null;
        connectedAppId = null;
        status = "Not connected";
    }

    private static boolean connect(String appId) {
        if (System.currentTimeMillis() < nextAttempt) return false;
        // The first index that opens is used. If its handshake fails, the method returns without
        // trying higher indices.
        for (int i = 0; i < 10; i++) {
            Pipe opened = open(i);
            if (opened == null) continue;
            pipe = opened;
            try {
                JsonObject hello = new JsonObject();
                hello.addProperty("v", 1);
                hello.addProperty("client_id", appId);
                send(OP_HANDSHAKE, hello);
                JsonObject ready = read();
                // A missing or non-primitive evt compares as "" and counts as refused.
                if (!"READY".equals(ready.has("evt") && ready.get("evt").isJsonPrimitive() ? ready.get("evt").getAsString() : "")) {
                    dropped(ready.has("message") ? "Refused: " + ready.get("message").getAsString() : "Refused");
                    return false;
                }
                connectedAppId = appId;
                // A successful handshake restarts the backoff at 5 seconds.
                backoffMs = FIRST_BACKOFF_MS;
                status = "Connected";
                return true;
            } catch (Exception e) {
                dropped("Handshake failed");
                return false;
            }
        }
        dropped("Discord is not running");
        return false;
    }

    /**
     * Sets nextAttempt from the current backoff before doubling it. Starting at 5000 ms, the next
     * wait becomes 10000 ms.
     */
    private static void dropped(String reason) {
        try {
            if (pipe != null) pipe.close();
        } catch (IOException ignored) {
        }
        pipe = null;
        connectedAppId = null;
        status = reason;
        nextAttempt = System.currentTimeMillis() + backoffMs;
        backoffMs = Math.min(MAX_BACKOFF_MS, backoffMs * 2);
    }

    /** Opens socket number {@code index}: a named pipe on Windows, a Unix socket in the runtime folder elsewhere. */
    private static Pipe open(int index) {
        String name = "discord-ipc-" + index;
        try {
            if (System.getProperty("os.name", "").toLowerCase().contains("win")) {
                // Opens the Windows named pipe as a file. A missing pipe throws an IOException,
                // and the method returns null.
                RandomAccessFile file = new RandomAccessFile("\\\\?\\pipe\\" + name, "rw");
                return new Pipe() {
                    public void write(ByteBuffer frame) throws IOException {
                        // Writes from index 0 to the limit of the backing array, which needs the
                        // heap buffer that send allocates.
                        file.write(frame.array(), 0, frame.limit());
                    }

                    public void readFully(ByteBuffer into) throws IOException {
                        file.readFully(into.array(), 0, into.limit());
                        // Moves the position to the limit, as a channel read would, so read's flip
                        // yields the full header.
                        into.position(into.limit());
                    }

                    public void close() throws IOException {
                        file.close();
                    }
                };
            }
            // Checks these folders in order; the first that holds the socket wins, and /tmp is the
            // last fallback.
            for (String variable : new String[]{"XDG_RUNTIME_DIR", "TMPDIR", "TMP", "TEMP"}) {
                String dir = System.getenv(variable);
                if (dir != null && Files.exists(Path.of(dir, name))) return unix(Path.of(dir, name));
            }
            // Null when no socket file exists, so connect moves on to the next index.
            return Files.exists(Path.of("/tmp", name)) ? unix(Path.of("/tmp", name)) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static Pipe unix(Path path) throws IOException {
        SocketChannel channel = SocketChannel.open(StandardProtocolFamily.UNIX);
        try {
            channel.connect(UnixDomainSocketAddress.of(path));
        } catch (IOException e) {
            // Closes the channel when the connect fails, so it is not left open.
            channel.close();
            throw e;
        }
        return new Pipe() {
            // Loops because a channel write may send only part of the frame.
            public void write(ByteBuffer frame) throws IOException {
                while (frame.hasRemaining()) channel.write(frame);
            }

            public void readFully(ByteBuffer into) throws IOException {
                while (into.hasRemaining()) {
                    // A read of -1 means the other end closed; the error makes the caller drop the
                    // connection.
                    if (channel.read(into) < 0) throw new IOException("closed");
                }
            }

            public void close() throws IOException {
                channel.close();
            }
        };
    }

    private static void send(int op, JsonObject body) throws IOException {
        byte[] json = body.toString().getBytes(StandardCharsets.UTF_8);
        // 8 header bytes plus the UTF-8 body; JSON of 26 bytes gives a 34-byte frame.
        ByteBuffer frame = ByteBuffer.allocate(8 + json.length).order(ByteOrder.LITTLE_ENDIAN);
        // The flip sets the limit to the bytes written and the position to 0, ready for writing
        // out.
        frame.putInt(op).putInt(json.length).put(json).flip();
        pipe.write(frame);
    }

    private static JsonObject read() throws IOException {
        ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        pipe.readFully(header);
        header.flip();
        // The opcode is discarded; callers judge the reply only by its JSON fields.
        header.getInt();
        // The second header int is the body length. Header bytes 01 00 00 00 1A 00 00 00 give
        // opcode 1 and a 26-byte body.
        ByteBuffer body = ByteBuffer.allocate(header.getInt());
        pipe.readFully(body);
        // A body that is not a JSON object throws, and callers' catches treat it as a failure.
        return JsonParser.parseString(new String(body.array(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
