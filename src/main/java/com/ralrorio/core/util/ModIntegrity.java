package com.ralrorio.core.util;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;

/**
 * The SHA-256 of the client's own jar, which the backend compares with its releases. {@code token}
 * holds a pending update notice for the title menu, which sets {@code ready} once it has shown it.
 */
public final class ModIntegrity {
    public static String token = "";
    public static boolean ready;
    private static String modHash;

    private ModIntegrity() {
    }

    /** Hex SHA-256 of the jar this class was loaded from; "" when it was not loaded from a jar. */
    public static synchronized String getModHash() {
        if (modHash == null) {
            modHash = computeHash();
        }
        return modHash;
    }

    private static String computeHash() {
        try {
            Path jar = Path.of(ModIntegrity.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (!Files.isRegularFile(jar)) return "";
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (InputStream in = Files.newInputStream(jar)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; ) digest.update(buffer, 0, read);
            }
            return HexFormat.of().formatHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }
}
