/*
 * Tests presence reporting end to end against a PresenceServer whose address goes into
 * crescent.presence.url. Each run loads the host and the program's classes through a fresh class
 * loader, plays event scripts, waits for the server to see the expected number of requests, and
 * then reads the marked players through reflection. Setup saves the old property and teardown
 * restores it, so other tests keep their own value.
 */
package com.ralrorio.presence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.PresenceServer;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Presence through the example host, with crescent.presence.url pointed at the presence stand-in. Each run
 * boots a fresh host in its own class loader, since the presence address is read once when the class loads.
 */
class CrescentPresenceTest {
    /**
     * ONLINE is reported online before the run; OFFLINE is never reported online, so it must show
     * up only in a query.
     */
    private static final String ONLINE = "00000000-0000-0000-0000-0000000000a1";
    private static final String OFFLINE = "00000000-0000-0000-0000-0000000000b2";
    private PresenceServer server;
    private String previousUrl;

    @BeforeEach
    void startServer() throws Exception {
        server = new PresenceServer(0);
        // setProperty returns the old value, or null, and teardown puts that back.
        previousUrl = System.setProperty("crescent.presence.url", server.url());
    }

    @AfterEach
    void stopServer() {
        server.stop();
        // Null means the property was never set, so it is cleared rather than set to null.
        if (previousUrl == null) System.clearProperty("crescent.presence.url");
        else System.setProperty("crescent.presence.url", previousUrl);
    }

    /**
     * Boots the host and plays each batch of events, waiting after each until the server has seen the given
     * number of requests; returns the players presence marked.
     */
    private Collection<?> run(String... batches) throws Exception {
        // A new loader per run, so the presence address is read again and static state starts
        // empty.
        ClassLoader loader = new Fresh(CrescentPresenceTest.class.getClassLoader());
        Class<?> hostType = Class.forName("host.ExampleHost", true, loader);
        Object host = hostType.getConstructor(PrintStream.class)
                .newInstance(new PrintStream(new ByteArrayOutputStream(), true));
        hostType.getMethod("start").invoke(host);
        // Arguments come in pairs of an event script and a request count as text, so an odd count
        // would index past the end.
        for (int b = 0; b < batches.length; b += 2) {
            hostType.getMethod("play", BufferedReader.class)
                    .invoke(host, new BufferedReader(new StringReader(batches[b])));
            int requests = Integer.parseInt(batches[b + 1]);
            // Polls up to 100 times at 50 ms, about 5 seconds, until the server has seen the
            // expected number of requests.
            for (int i = 0; i < 100 && server.requests.size() < requests; i++) Thread.sleep(50);
            // A further pause, so a request beyond the expected count would still arrive before
            // the counts are asserted.
            Thread.sleep(300);
        }
        // CrescentPresence is looked up through the fresh loader; the test's own copy of the class
        // has separate static state.
        return (Collection<?>) Class.forName(CrescentPresence.class.getName(), true, loader)
                .getMethod("marked").invoke(null);
    }

    /** Loads the program's classes anew from the test's class path, so their static state starts empty. */
    private static final class Fresh extends ClassLoader {
        private final ClassLoader source;

        Fresh(ClassLoader source) {
            // The platform loader as parent finds JDK classes but not the program's, so those fall
            // through to findClass and are defined anew.
            super(ClassLoader.getPlatformClassLoader());
            this.source = source;
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            // Reads the class file bytes from the test's class path. A missing resource or a
            // failed read becomes ClassNotFoundException.
            try (InputStream in = source.getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                byte[] bytes = in.readAllBytes();
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }

        @Override
        protected URL findResource(String name) {
            // Resources are not reloaded; they are served from the test's loader.
            return source.getResource(name);
        }

        @Override
        protected Enumeration<URL> findResources(String name) throws IOException {
            return source.getResources(name);
        }
    }

    @Test
    void joiningAndTickingSendsHeartbeatAndQueryAndMarksThePlayersOnline() throws Exception {
        // A direct heartbeat marks ONLINE as online on the server. It counts as request 0, so the
        // host's own requests are 1 and 2.
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.url() + "/api/presence/heartbeat"))
                .POST(HttpRequest.BodyPublishers.ofString("{\"uuid\":\"" + ONLINE + "\",\"online\":true}")).build(),
                HttpResponse.BodyHandlers.discarding());

        // Three requests in all are expected: the test's heartbeat, then the host's heartbeat and
        // query.
        Collection<?> marked = run("join " + ONLINE + " " + OFFLINE + "\ntick 20\n", "3");

        assertEquals(List.of(UUID.fromString(ONLINE)), List.copyOf(marked), server.requests.toString());
        assertTrue(server.requests.get(1).startsWith("/api/presence/heartbeat"), server.requests.toString());
        assertTrue(server.requests.get(2).startsWith("/api/presence/query")
                && server.requests.get(2).contains(OFFLINE), server.requests.toString());
    }

    @Test
    void aRateLimitedAnswerMakesItBackOff() throws Exception {
        // Makes the server answer as rate limited, so the first exchange triggers the wait.
        server.setRateLimited(true);

        // Joining again would heartbeat and query at once, were it not backing off after the 429.
        Collection<?> marked = run("join " + ONLINE + "\ntick 20\n", "1", "leave\njoin " + ONLINE + "\ntick 20\n", "2");
        // Rate limited, nothing gets marked, and the second batch adds no request: the wait for
        // two runs its full five seconds and stops at one.
        assertTrue(marked.isEmpty());
        assertEquals(1, server.requests.size(), server.requests.toString());
    }
}
