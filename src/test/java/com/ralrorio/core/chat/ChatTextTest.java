/*
 * Checks emoji lookup: names that start with the typed text come before other matches, so heart
 * and heart_eyes precede check, which only contains he. An unknown name is given back wrapped in
 * colons.
 */
package com.ralrorio.core.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

/** The emoji table the chat suggestions offer and insert. */
class ChatTextTest {
    @Test
    void namesStartingWithTheTypedTextComeFirstAndInsertTheirCharacters() {
        List<String> matches = ChatText.findMatches("he");
        assertEquals(List.of("heart", "heart_eyes", "check"), matches);
        assertEquals("\u2764\ufe0f", ChatText.replacementFor("heart"));
        assertEquals(":nosuch:", ChatText.replacementFor("nosuch"));
    }
}
