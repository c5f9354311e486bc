/*
 * Derives a machine-and-user identifier once, by hashing a few system properties and the processor
 * count, then returns the cached value.
 */
package com.ralrorio.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/** A stable id of this machine and user account, as a SHA-256 hex of system properties. */
public final class DeviceFingerprint {
    private static String deviceId;

    private DeviceFingerprint() {
    }

    /**
     * Synchronized so concurrent first callers do not both compute it.
     */
    public static synchronized String getDeviceId() {
        if (deviceId == null) {
            // Missing properties become empty strings, so the input looks like
            // "Linux|amd64|user|/home/user|8".
            String source = String.join("|", System.getProperty("os.name", ""), System.getProperty("os.arch", ""),
                    System.getProperty("user.name", ""), System.getProperty("user.home", ""),
                    String.valueOf(Runtime.getRuntime().availableProcessors()));
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
                // The 32-byte digest becomes 64 lower-case hex characters.
                deviceId = HexFormat.of().formatHex(hash);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return deviceId;
    }
}
