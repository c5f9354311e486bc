package host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/** The start: the example host reads fabric.mod.json, calls the entrypoints in the build, names the rest, plays events. */
class StartTest {

    @Test
    void hostCallsEntrypointsInOrderAndPlaysEvents() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ExampleHost host = new ExampleHost(new PrintStream(buf, true, StandardCharsets.UTF_8));
        host.start();
        host.play(new BufferedReader(new StringReader(
                "join 00000000-0000-0000-0000-000000000001\ntick 20\nchat hello\nleave\nquit\ntick\n")));
        String out = buf.toString(StandardCharsets.UTF_8);

        int core = out.indexOf("entrypoint com.ralrorio.core.Crescent: ");
        int presence = out.indexOf("entrypoint com.ralrorio.presence.CrescentPresence: called");
        assertTrue(core >= 0 && presence > core, out);
        assertTrue(out.matches("(?s).*joined world as \\S+ with 1 other player\\(s\\) -> [1-9]\\d* listener.*"), out);
        assertTrue(out.matches("(?s).*tick x20 -> [1-9]\\d* listener.*"), out);
        assertTrue(out.contains("chat sent: hello"), out);
        assertTrue(out.matches("(?s).*left world -> [1-9]\\d* listener.*"), out);
        assertTrue(out.trim().endsWith("quit"), out);
    }
}
