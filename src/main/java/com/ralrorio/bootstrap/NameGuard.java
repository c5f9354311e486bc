package com.ralrorio.bootstrap;

import com.ralrorio.crypto.StringDecoder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;

public final class NameGuard {

    private NameGuard() {}

    /**
     * Keeps the current name when the incoming one is blank, the current one is not, and the call
     * comes from the expected caller on the stack.
     */
    public static boolean shouldKeep(String incoming, String current) {
        boolean keep = (incoming == null || incoming.isBlank())
            && current != null
            && !current.isBlank()
            && calledFromGuard();
        logDecision(keep, incoming, current);
        return keep;
    }

    private static boolean calledFromGuard() {
        try {
            return StackWalker.getInstance().walk(frames -> frames
                .anyMatch(frame -> StringDecoder.decode("").equals(frame.getClassName())
                    && frame.getMethodName() != null
                    && frame.getMethodName().contains(StringDecoder.decode(""))));
        } catch (Throwable ignored) {
            return false;
        }
    }

    // Appends the decision to a log file when enabled by a system property.
    private static void logDecision(boolean keep, String incoming, String current) {
        if (!Boolean.getBoolean(StringDecoder.decode(""))) return;

        try {
            String path = System.getProperty(StringDecoder.decode(""),
                StringDecoder.decode(""));
            String line = Instant.now()
                + " keep=" + keep
                + " incoming=" + incoming
                + " current=" + current
                + System.lineSeparator();

            Path out = Path.of(path);
            if (out.getParent() != null) Files.createDirectories(out.getParent());
            Files.writeString(out, line, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Throwable ignored) {
        }
    }
}
