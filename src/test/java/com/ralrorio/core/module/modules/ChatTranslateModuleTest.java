/*
 * Drives ChatTranslateModule against a local TranslateServer: the player's own name marks a line
 * as a mention, incoming chat is translated once Auto Translate is on, and a text box is
 * translated on the set key. Translations arrive in the background, so the test polls Drawn and
 * the box for up to about two seconds instead of checking at once.
 */
package com.ralrorio.core.module.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.IntSetting;
import com.ralrorio.core.module.setting.Setting;
import com.ralrorio.core.module.setting.StringSetting;
import host.Drawn;
import host.TranslateServer;
import java.util.UUID;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_746;
import org.junit.jupiter.api.Test;

/** Chat translation: mentions are highlighted, new lines and the chat box are translated by the set server. */
class ChatTranslateModuleTest {
    /**
     * Finds a setting by its display name; orElseThrow fails the test on a missing name and cast
     * fails on a wrong type.
     */
    private static <T extends Setting> T setting(ChatTranslateModule m, Class<T> type, String name) {
        return type.cast(m.getSettings().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow());
    }

    @Test
    void mentionsAreHighlightedAndTextIsTranslatedByTheServer() throws Exception {
        TranslateServer server = new TranslateServer(0);
        class_310 client = class_310.method_1551() != null ? class_310.method_1551() : new class_310();
        try {
            // The profile name Steve is what makes "hi steve" a mention, so the match ignores
            // case.
            client.field_1724 = new class_746(null, new GameProfile(UUID.randomUUID(), "Steve"));
            ChatTranslateModule module = new ChatTranslateModule();
            module.setEnabled(true);
            setting(module, StringSetting.class, "Server").setValue(server.url());
            setting(module, StringSetting.class, "Language").setValue("de");

            class_2561 line = class_2561.method_43470("hi steve");
            // A mention comes back from decorate as a restyled object with the same text; a line
            // without the name comes back as the very same object.
            module.notifyMention(line);
            class_2561 shown = module.decorate(line);
            assertNotSame(line, shown, "a mention is restyled");
            assertEquals("hi steve", shown.getString());
            class_2561 other = class_2561.method_43470("hi alex");
            module.notifyMention(other);
            assertSame(other, module.decorate(other));

            // Drains anything drawn earlier so the checks below see only this test's output.
            Drawn.take();
            module.translateMessage(null);
            // The translation would run in the background, so the pause gives it time to add a
            // line before the emptiness check.
            Thread.sleep(100);
            assertTrue(Drawn.take().isEmpty(), "auto-translate off: nothing added");
            setting(module, BooleanSetting.class, "Auto Translate").setValue(true);
            // The line passed to decorate is the one translateMessage(null) then translates, as
            // the de:hallo result shows.
            module.decorate(class_2561.method_43470("hallo"));
            module.translateMessage(null);
            String chat = "";
            for (int i = 0; i < 100 && !chat.contains("de:hallo"); i++) {
                Thread.sleep(20);
                chat += String.join("\n", Drawn.take());
            }
            assertTrue(chat.contains("chat message de:hallo"), chat);
            // No source language is set, so the request asks the server to detect it.
            assertTrue(server.requests.getLast().contains("\"source\":\"auto\""));

            class_342 box = new class_342();
            box.method_1852("good morning");
            // With the translate key unset, key code 65 triggers nothing and translateInput
            // returns false.
            assertFalse(module.translateInput(65, box), "no translate key set");
            setting(module, IntSetting.class, "Translate Key").setValue(84);
            assertTrue(module.translateInput(84, box));
            // The box text is replaced in the background with the server's reply, which starts
            // with the language code.
            for (int i = 0; i < 100 && !box.method_1882().startsWith("de:"); i++) Thread.sleep(20);
            assertEquals("de:good morning", box.method_1882());
        } finally {
            // Clears the player and stops the server even if an assertion fails.
            client.field_1724 = null;
            server.stop();
        }
    }
}
