/*
 * Drives mixin handlers by reflection on bare anonymous subclasses of the mixin classes, with
 * shadowed fields set by hand. It checks the client code the handlers call: featured-server
 * pinning and holding back during save, prediction ending on transfer, and the invalid-session
 * rule. It also covers mouse delta accumulation, caps-lock command spelling and the preview
 * renderers added to the GUI renderer. Some tests clear, at their end, the system property,
 * network handler and screen they set.
 */
package com.ralrorio.core.mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.google.common.collect.ImmutableMap;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.ralrorio.core.gui.MainSceneRenderer;
import com.ralrorio.core.input.MouseDeltaAccumulator;
import com.ralrorio.core.gui.PreviewScene;
import com.ralrorio.core.prediction.PredictionGuard;
import com.ralrorio.core.social.ServerUtil;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.class_11905;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_642;
import org.junit.jupiter.api.Test;

/**
 * The mixins are not applied here: each test calls a mixin's handler as the game would, on an instance of the
 * mixin class, and checks what the own code it calls did.
 */
class MixinHooksTest {
    /** Calls the handler {@code name} of a mixin instance, as the patched game method would. */
    private static Object call(Object mixin, String name, Object... args) throws Exception {
        // Walks up from the anonymous subclass, which declares nothing, to the mixin class where
        // the handler is declared.
        for (Class<?> c = mixin.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Matches by name and argument count only, so the first method of that arity found
                // wins and argument types are not checked.
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    // Access is forced so non-public handlers can be invoked.
                    m.setAccessible(true);
                    return m.invoke(mixin, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Looks the field up on the given type rather than the runtime class, because shadowed fields
     * are declared on the mixin class.
     */
    private static void setField(Object owner, Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** Featured servers stand at the top of the list once it loads, and are left out while it is saved. */
    @Test
    void featuredServersArePinnedButNotSaved() throws Exception {
        // One featured server, given as name=address and read from this system property.
        System.setProperty("crescent.featured", "Hub=127.0.0.1:25565");
        if (class_310.method_1551() == null) new class_310();
        // An anonymous subclass gives an instance of the mixin class without running the game's
        // list code.
        ServerListMixin list = new ServerListMixin() { };
        List<class_642> servers = new ArrayList<>(List.of(new class_642("Mine", "127.0.0.1:25566", class_642.class_8678.field_45611)));
        // Injects the list the handlers work on, so the test can watch it change.
        setField(list, ServerListMixin.class, "field_3749", servers);

        // The handler's callback argument is passed as null; the cast makes varargs pass one null
        // element instead of a null array.
        call(list, "crescent$pinFeatured", (Object) null);
        assertEquals(List.of("Hub", "Mine"), servers.stream().map(s -> s.field_3761).toList());

        // Before saving, the featured entry is taken out so it is not written.
        call(list, "crescent$holdBackFeatured", (Object) null);
        assertEquals(List.of("Mine"), servers.stream().map(s -> s.field_3761).toList());
        // After saving it goes back, first in the list and marked pinned.
        call(list, "crescent$restoreFeatured", (Object) null);
        assertEquals(2, servers.size());
        assertEquals(true, ServerUtil.isPinned(servers.get(0)));
        System.clearProperty("crescent.featured");
    }

    /** A server transfer switches the client-side prediction off. */
    @Test
    void aServerTransferEndsPrediction() throws Exception {
        PredictionGuard.enable();
        // The two nulls fill the handler's two parameters.
        call(new ClientCommonNetworkHandlerMixin() { }, "crescent$transferring", null, null);
        assertFalse(PredictionGuard.isActive());
    }

    /** Only a login refusal for an invalid session asks AccountFlow to renew it. */
    @Test
    void onlyAnInvalidSessionRenews() throws Exception {
        // The rule is a static method, so it is invoked with a null receiver.
        Method rule = ClientLoginNetworkHandlerMixin.class.getDeclaredMethod("crescent$invalidSession", class_2561.class);
        rule.setAccessible(true);
        class_2561 invalid = class_2561.method_43469("disconnect.loginFailedInfo",
                class_2561.method_43471("disconnect.loginFailedInfo.invalidSession"));
        class_2561 other = class_2561.method_43469("disconnect.loginFailedInfo",
                class_2561.method_43471("disconnect.loginFailedInfo.serversUnavailable"));

        // Only the loginFailedInfo message wrapping the invalidSession key counts; the bare key
        // alone and null do not.
        assertEquals(true, rule.invoke(null, invalid));
        assertEquals(false, rule.invoke(null, other));
        assertEquals(false, rule.invoke(null, class_2561.method_43471("disconnect.loginFailedInfo.invalidSession")));
        assertEquals(false, rule.invoke(null, (Object) null));
    }

    /** Each cursor update hands the mouse's pending movement to the accumulator the mouse-trail HUD reads. */
    @Test
    void cursorMovementIsAccumulated() throws Exception {
        // Consuming both axes first clears deltas left over from earlier tests.
        MouseDeltaAccumulator.consumeX();
        MouseDeltaAccumulator.consumeY();
        MouseMixin mouse = new MouseMixin() { };
        // Pending movement on the mouse: 3 on X and -2 on Y.
        setField(mouse, MouseMixin.class, "field_1789", 3.0);
        setField(mouse, MouseMixin.class, "field_1787", -2.0);

        call(mouse, "crescent$mouseTrackerFeed", 0.0, null);
        // Each update adds the same pending movement: 3 + 3 = 6 and -2 + -2 = -4.
        call(mouse, "crescent$mouseTrackerFeed", 0.0, null);
        assertEquals(6.0, MouseDeltaAccumulator.consumeX());
        assertEquals(-4.0, MouseDeltaAccumulator.consumeY());
        // Consuming resets the axis, so a second read gives 0.
        assertEquals(0.0, MouseDeltaAccumulator.consumeX());
    }

    /** A capital typed without shift (caps lock) makes the chat command take the client's own spelling. */
    @Test
    @SuppressWarnings("unchecked")
    void capsLockCommandsTakeTheCommandSpelling() throws Exception {
        if (class_310.method_1551() == null) new class_310();
        class_310 mc = class_310.method_1551();
        class_634 connection = new class_634();
        // A command tree holding gamemode creative is put on the connection, so the handler can
        // find the client's spelling of those words.
        LiteralCommandNode<Object> gamemode = new LiteralCommandNode<>("gamemode");
        gamemode.children.add(new LiteralCommandNode<>("creative"));
        ((CommandDispatcher<Object>) connection.method_2886()).getRoot().children.add(gamemode);
        mc.setNetworkHandler(connection);
        // A chat screen is made current, as when the command is typed.
        mc.field_1755 = new class_408();
        ChatScreenMixin chat = new ChatScreenMixin() { };

        // Reset clears any caps state, so an upper-case command is sent as typed.
        call(chat, "crescent$capsReset", (Object) null);
        assertEquals("GAMEMODE CREATIVE", call(chat, "crescent$capsCommand", "GAMEMODE CREATIVE"));
        // A capital G with no modifiers, so typed without shift, marks caps lock as on.
        call(new TextFieldCapsMixin() { }, "crescent$capsState", new class_11905('G', 0), null);
        assertEquals("gamemode creative", call(chat, "crescent$capsCommand", "GAMEMODE CREATIVE"));
        // say is not in the tree yet it is lowered, while the argument HELLO keeps its case.
        assertEquals("say HELLO", call(chat, "crescent$capsCommand", "SAY HELLO"));
        call(chat, "crescent$capsReset", (Object) null);
        assertEquals("SAY HELLO", call(chat, "crescent$capsCommand", "SAY HELLO"));
        // Clears the network handler and screen so later tests do not see them.
        mc.setNetworkHandler(null);
        mc.field_1755 = null;
    }

    /** The GUI renderer gets the two preview-scene renderers next to vanilla's. */
    @Test
    void guiRendererGetsThePreviewSceneRenderers() throws Exception {
        // The anonymous subclass must give method_70896 a body, which is left empty.
        GuiRendererMixin gui = new GuiRendererMixin() {
            @Override
            protected void method_70896() {
            }
        };
        // Sets the renderer's buffer-source field before the handler builds the renderers.
        setField(gui, GuiRendererMixin.class, "field_59917", new class_4597.class_4598());
        // Given an empty map of existing renderers, the returned map holds only the ones the
        // handler adds.
        Map<?, ?> renderers = (Map<?, ?>) call(gui, "crescent$addRenderers", ImmutableMap.of());

        assertEquals(Set.of(PreviewScene.Main.class, PreviewScene.Grid.class), renderers.keySet());
        assertInstanceOf(MainSceneRenderer.class, renderers.get(PreviewScene.Main.class));
    }
}
