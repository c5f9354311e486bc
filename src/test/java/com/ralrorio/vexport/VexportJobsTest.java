/*
 * Tests several vexport jobs through a single ExampleHost started once for all tests, driven by
 * event scripts. Each test works the module or helper directly: the clips save key, role-based
 * name colours, hiding block groups, shop cape labels, and the particle filter handler called
 * through reflection. Most tests undo what they switch on at the end, because the host and the
 * static module state carry over between tests.
 */
package com.ralrorio.vexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.clickgui.bridge.RealCosmetics;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.vexport.capes.ShopCapes;
import com.ralrorio.vexport.clips.ClipsModule;
import com.ralrorio.vexport.modules.BlockVisibility;
import com.ralrorio.vexport.mixin.ParticleFilterMixin;
import com.ralrorio.vexport.modules.NameColorModule;
import com.ralrorio.vexport.modules.ParticleFilter;
import com.ralrorio.vexport.namecolor.NameColors;
import host.Drawn;
import host.ExampleHost;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_2246;
import net.minecraft.class_2356;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_703;
import net.minecraft.class_727;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The vexport jobs whose classes load here, through the code the module registry and the mixins call. */
class VexportJobsTest {
    private static ExampleHost host;

    @BeforeAll
    static void start() {
        // Host output is not checked here, so it is discarded.
        host = new ExampleHost(new PrintStream(OutputStream.nullOutputStream()));
        host.start();
    }

    /**
     * Feeds event lines to the shared host, one event per line.
     */
    private static void play(String events) throws IOException {
        host.play(new BufferedReader(new StringReader(events)));
    }

    @Test
    void clipsSaveKeyAnswersInChatOncePerPress() throws IOException {
        ClipsModule clips = new ClipsModule();
        clips.setEnabled(true);
        // Presses key code 298 and holds it; two ticks follow while it is still down.
        play("join\nkey 298\n");
        clips.onTick();
        clips.onTick();
        // Two ticks during one press still produce only one chat answer.
        assertEquals(List.of("chat message Nothing recorded yet"), Drawn.take());
        // Releases the key and leaves, and the module is turned off, so later tests start from the
        // lobby with clips off.
        play("key 298 up\nleave\n");
        clips.setEnabled(false);
    }

    @Test
    void nameGradientColoursTheNameInATabEntryByRole() {
        // Sets the local session, the name "Me", before any names are coloured.
        class_310.method_1551().setSession(new class_320("Me", UUID.randomUUID(), ""));
        NameColorModule module = new NameColorModule();
        UUID bob = UUID.randomUUID();
        NameColors.setRole(bob, "staff");
        class_2561 base = class_2561.method_43470("[VIP] Bob");

        // The text must read the same after colouring; only the styles change.
        class_2561 tab = NameColors.colorName(base, "Bob", bob, true);
        assertEquals("[VIP] Bob", tab.getString());
        List<String> coloured = new ArrayList<>();
        // Collects each non-empty part whose style returns a non-null method_10973 value. The
        // [VIP] prefix must be left out and each letter of Bob kept separate.
        tab.method_27658((style, part) -> {
            if (!part.isEmpty() && style.method_10973() != null) coloured.add(part);
            return Optional.empty();
        }, class_2583.field_24360);
        assertEquals(List.of("B", "o", "b"), coloured);

        // A player with no role gets the very same text instance back.
        assertSame(base, NameColors.colorName(base, "Bob", UUID.randomUUID(), true));
        ((BooleanSetting) module.getSettings().get(2)).setValue(false);
        // Turns off setting 2 and applies it, after which even Bob's text comes back unchanged.
        module.onSettingsChanged();
        assertSame(base, NameColors.colorName(base, "Bob", bob, true));
        // An unknown look removes Bob's entry, which leaves the role map empty.
        NameColors.setRole(bob, "no such look");
        assertTrue(NameColors.roleByUuid.isEmpty());
    }

    @Test
    void hidePlantsHidesTheChosenGroupsOnlyWhileOn() {
        BlockVisibility module = new BlockVisibility();
        // Three block states: two from the first groups and one from a third group that stays
        // shown while the other groups are hidden.
        class_2680 groupOne = new class_2680(class_2246.field_10479);
        class_2680 plant = new class_2680(new class_2356());
        class_2680 groupThree = new class_2680(class_2246.field_10428);

        module.setEnabled(true);
        assertTrue(BlockVisibility.isActive());
        assertTrue(BlockVisibility.isHidden(groupOne));
        assertTrue(BlockVisibility.isHidden(plant));
        assertFalse(BlockVisibility.isHidden(groupThree));

        ((BooleanSetting) module.getSettings().get(1)).setValue(false);
        // Setting 1 turned off, and then applied, stops group one from being hidden.
        module.onSettingsChanged();
        assertFalse(BlockVisibility.isHidden(groupOne));
        module.setEnabled(false);
        assertFalse(BlockVisibility.isActive());
    }

    @Test
    void shopCapeIsNotBoughtWithoutALinkedStoreAccount() throws IOException {
        // Moonrise is not owned and no store account is linked, so it shows the link label.
        assertTrue(ShopCapes.statusLabel("moonrise").endsWith("Link store to buy"));
        assertTrue(ShopCapes.clickHint("Capes", "moonrise").contains("Link your store account"));
        // A second click must still give only the hint, and no pending toast is queued.
        assertTrue(ShopCapes.clickHint("Capes", "moonrise").contains("Link your store account"));
        assertNull(RealCosmetics.pendingToast);
        // A cape outside the shop gets no hint.
        assertNull(ShopCapes.clickHint("Capes", "not_a_shop_cape"));

        Cosmetics.setOwned(Set.of("cape:starfall"));    // the wallet answers from the cosmetics account on the next tick
        play("tick\n");
        // Once owned through the cosmetics account, starfall shows as bought. Moonrise is
        // unchanged, since owning one cape does not affect another.
        assertTrue(ShopCapes.statusLabel("starfall").endsWith("Bought, syncing..."));
        assertTrue(ShopCapes.statusLabel("moonrise").endsWith("Link store to buy"));
        // Clears ownership so later tests see no owned capes.
        Cosmetics.setOwned(Set.of());
    }

    @Test
    void noParticlesCancelsAFilteredParticleOnlyWhileOn() throws Exception {
        // A fresh filter, off by default, replaces any earlier one in the registry.
        ModuleRegistry.particleFilter = new ParticleFilter();
        // The private handler is called through reflection with a cancellable CallbackInfo, and
        // the anonymous subclass supplies an instance to call it on.
        Method add = ParticleFilterMixin.class.getDeclaredMethod("crescentVex$filter", class_703.class, CallbackInfo.class);
        add.setAccessible(true);
        CallbackInfo off = new CallbackInfo("method_3058", true);
        // While the filter is off, even a filtered particle passes.
        add.invoke(new ParticleFilterMixin() { }, new class_727(), off);
        assertFalse(off.isCancelled());

        ModuleRegistry.particleFilter.setEnabled(true);
        CallbackInfo trail = new CallbackInfo("method_3058", true);
        add.invoke(new ParticleFilterMixin() { }, new class_727(), trail);
        assertTrue(trail.isCancelled());
        CallbackInfo other = new CallbackInfo("method_3058", true);
        // With the filter on, a plain class_703 passes, so only the filtered type is cancelled.
        add.invoke(new ParticleFilterMixin() { }, new class_703(), other);
        assertFalse(other.isCancelled());
        // Switched off again, so the shared registry does not keep filtering in later tests.
        ModuleRegistry.particleFilter.setEnabled(false);
    }
}
