/*
 * Holds per-system secret storage. For macOS it declares, as a JNA Library interface, the Security
 * framework calls that find and add generic-password items and free what a find returns.
 */
package com.ralrorio.core.auth;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/** Where secrets are kept on each system. */
final class SecretStore {
    private SecretStore() {}

    /** The macOS Keychain. */
    static final class Keychain {
        private Keychain() {}

        /** The generic-password calls of the macOS Security framework. */
        interface Security extends Library {
            /**
             * The length arguments are byte counts of the service and account arrays. On success
             * the password length and a pointer to its bytes come back through the reference
             * arguments.
             */
            int SecKeychainFindGenericPassword(Pointer keychain, int serviceLength, byte[] service, int accountLength,
                    byte[] account, IntByReference passwordLength, PointerByReference passwordData, PointerByReference item);

            /**
             * Releases the password data handed back by the find call.
             */
            int SecKeychainItemFreeContent(Pointer attributes, Pointer data);

            int SecKeychainAddGenericPassword(Pointer keychain, int serviceLength, byte[] service, int accountLength,
                    byte[] account, int passwordLength, byte[] password, PointerByReference item);
        }
    }
}
