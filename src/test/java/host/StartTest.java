/*
 * Starts one ExampleHost for the whole class, printing into an in-memory buffer. The first test
 * feeds it a scripted event stream and checks the printed text; the second queues a wheel pose
 * into a GUI state. BUF is shared and never cleared, so the first test also sees the entrypoint
 * lines printed by start().
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.clickgui.wheel.StillPose;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.class_10017;
import net.minecraft.class_11246;
import net.minecraft.class_332;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The start: the example host reads fabric.mod.json, calls the entrypoints in the build, names the rest, plays events. */
class StartTest {
    private static final ByteArrayOutputStream BUF = new ByteArrayOutputStream();
    private static ExampleHost host;

    @BeforeAll
    static void start() {
        // Autoflush on the PrintStream makes each printed line visible in BUF when it is read.
        host = new ExampleHost(new PrintStream(BUF, true, StandardCharsets.UTF_8));
        host.start();
    }

    @Test
    void hostCallsEntrypointsInOrderAndPlaysEvents() throws IOException {
        host.play(new BufferedReader(new StringReader(
                "join 00000000-0000-0000-0000-000000000001\ntick 20\nchat hello\nleave\nquit\ntick\n")));
        String out = BUF.toString(StandardCharsets.UTF_8);

        int core = out.indexOf("entrypoint com.ralrorio.core.Crescent: ");
        int presence = out.indexOf("entrypoint com.ralrorio.presence.CrescentPresence: called");
        // The core entrypoint line must appear before the presence line, which checks the order of
        // the calls.
        assertTrue(core >= 0 && presence > core, out);
        // The join line must report one other player and at least one listener; "0 listener" does
        // not match [1-9].
        assertTrue(out.matches("(?s).*joined world as \\S+ with 1 other player\\(s\\) -> [1-9]\\d* listener.*"), out);
        assertTrue(out.matches("(?s).*tick x20 -> [1-9]\\d* listener.*"), out);
        assertTrue(out.contains("chat sent: hello"), out);
        assertTrue(out.matches("(?s).*left world -> [1-9]\\d* listener.*"), out);
        assertTrue(out.trim().endsWith("quit"), out);
    }

    @Test
    void emoteWheelPoseIsQueuedThroughTheRendererWheelInitRegistered() {
        class_11246 gui = new class_11246();
        boolean queued = StillPose.renderPose(new class_332(854, 480, gui), new class_10017(), 1f, new Vector3f(),
                new Quaternionf(), null, 0, 0, 40, 60, "wave");
        assertTrue(queued);
        // The class_11246 passed in must hold exactly one special element afterwards.
        assertEquals(1, gui.specialElements.size());
    }
}
