package com.ralrorio.keynames;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Key names for bound keys, as the shell's keyName gets them through SwitchesMixin. */
class KeyNamesTest {
    @Test
    void mouseButtonsFunctionKeysKeypadAndLetters() {
        assertEquals("1", KeyNames.keyName(0));
        assertEquals("8", KeyNames.keyName(7));
        assertEquals("2", KeyNames.keyName(291));
        assertEquals("5", KeyNames.keyName(325));
        assertEquals("G", KeyNames.keyName(71));
    }
}
