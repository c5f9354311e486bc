/*
 * Supplies a per-installation 32-byte key kept in the macOS keychain, reading it if present and
 * generating and storing it otherwise. loadKey is the entry point: it runs readOrCreateKey once on
 * a daemon thread, waits at most five seconds, and caches whatever comes back, including null on
 * any failure. Log texts, the native library name and the keychain service and account names all
 * come from the messages array, which the static initializer fills at class load.
 */
package com.ralrorio.core.auth;

import com.ralrorio.core.Crescent;
import com.ralrorio.strings.StringDecoder;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class MacKeychainKeys {

    private static final long TIMEOUT_MILLIS = 5000L;
    /**
     * Set only when the five-second wait expires, so callers can tell a hung keychain from a plain
     * failure.
     */
    static boolean timedOut = false;
    private static byte[] cachedKey;

    private MacKeychainKeys() {
    }

    /**
     * Synchronized and guarded by loaded, so the keychain is consulted at most once per class
     * load. The flag is set before the attempt, which means a failure or timeout is never retried
     * and later calls return the same possibly-null key.
     */
    static synchronized byte[] loadKey() {
        if (loaded) {
            return cachedKey;
        }
        loaded = true;
        FutureTask<byte[]> future = new FutureTask<>(MacKeychainKeys::readOrCreateKey);
        Thread worker = new Thread(future, messages[8]);
        // Daemon so a keychain call that never returns cannot keep the JVM alive; after a timeout
        // the worker's eventual result is discarded.
        worker.setDaemon(true);
        worker.start();
        try {
            cachedKey = future.get(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            timedOut = true;
            Crescent.LOG.warn(messages[5]);
        } catch (Exception e) {
            Crescent.LOG.warn(messages[4]);
        }
        return cachedKey;
    }

    private static byte[] readOrCreateKey() {
        try {
            SecretStore.Keychain.Security security = Native.load(messages[0], SecretStore.Keychain.Security.class);
            byte[] service = messages[2].getBytes(StandardCharsets.UTF_8);
            byte[] account = messages[3].getBytes(StandardCharsets.UTF_8);

            IntByReference length = new IntByReference();
            PointerByReference data = new PointerByReference();
            // A null keychain searches the default keychain list, and the final null asks for no
            // item reference.
            int status = security.SecKeychainFindGenericPassword(null, service.length, service, account.length, account, length, data, null);
            if (status == 0) {
                try {
                    return data.getValue().getByteArray(0, length.getValue());
                } finally {
                    // Freed in finally so the native buffer is released even if copying it out
                    // throws.
                    security.SecKeychainItemFreeContent(null, data.getValue());
                }
            }
            // -25300 is errSecItemNotFound: no key stored yet, so a new one is created
            if (status != -25300) {
                Crescent.LOG.warn(messages[7], status);
                return null;
            }

            // 32 random bytes form the new key, stored under the same service and account used for
            // the lookup.
            byte[] key = new byte[32];
            Auth.random.nextBytes(key);
            status = security.SecKeychainAddGenericPassword(null, service.length, service, account.length, account, key.length, key, null);
            if (status != 0) {
                Crescent.LOG.warn(messages[9], status);
                return null;
            }
            Crescent.LOG.info(messages[1]);
            return key;
        } catch (Throwable t) {
            Crescent.LOG.debug(messages[6], t);
            return null;
        }
    }

    private static final int FLAG = (int)(0xa86c80f823d7fd53L^0x55cbc346dc28607fL);
    private static boolean loaded;
    private static final String[] messages;
    static {
        // Decodes length-prefixed XOR chunks from two sources (first with chunk length 8, then 15)
        String[] decoded = new String[10];
        int count = 0;
        String source = StringDecoder.decode("");
        int sourceLength = source.length();
        int chunkLength = 8;
        int index = -1;
        boolean secondSource = false;
        while (true) {
            index++;
            char[] chars = source.substring(index, index + chunkLength).toCharArray();
            for (int position = 0, end = chars.length; position < end; position++) {
                // The XOR key cycles with period 7 over the character position within a chunk.
                chars[position] ^= (char)(position%7==0?92:
                                          (position%7==1?21:
                                                    (position%7==2?100:
                                                              (position%7==3?3:
                                                                        (position%7==4?96:
                                                                                  (position%7==5?59:63))))));
            }
            decoded[count++] = new String(chars).intern();
            // The character right after each chunk holds the next chunk's length; the next pass's
            // index++ steps past it. With a first chunk of 8, chars 0 to 7 are decoded, charAt(8)
            // gives length L, and the next chunk spans 9 to 8+L.
            index += chunkLength;
            if (index < sourceLength) {
                chunkLength = source.charAt(index);
                continue;
            }
            if (secondSource) {
                break;
            }
            // The second source restarts at index -1 with a first chunk length of 15.
            source = StringDecoder.decode("");
            sourceLength = source.length();
            chunkLength = 15;
            index = -1;
            secondSource = true;
        }
        // Ten entries, read by position from loadKey and readOrCreateKey.
        messages = new String[]{StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};
    }
}
