/*
 * Checks how ImGui menus take over vanilla screens. A menu hosting a vanilla screen takes over the
 * buttons whose keys it does not draw itself and presses them through. ownScreen wraps options
 * screens after a single build and returns null for other screens. Removing the wrapper reaches
 * the hosted screen. Widgets go straight into each screen's child list through with.
 */
package com.ralrorio.core.gui.imgui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4667;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The ImGui menus: when they take over (ImMenusMixin's checks), and how a menu takes over a vanilla screen. */
class ImMenusTest {
	/** A bare menu, to host a vanilla screen. */
	private static final class Menu extends ImScreen {
		Menu() {
			super("menu");
		}

		@Override
		protected void draw() {}
	}

	@BeforeAll
	static void client() {
		// A client must exist before screens are built.
		if (class_310.method_1551() == null) new class_310();
	}

	/**
	 * Adds widgets straight into the screen's child list; the unchecked cast relies on
	 * method_25396 returning that mutable list itself.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends class_437> T with(T screen, class_364... children) {
		((List<class_364>) screen.method_25396()).addAll(List.of(children));
		return screen;
	}

	@Test
	void hostTakesOverTheButtonsTheMenuDoesNotDrawItself() {
		List<String> pressed = new ArrayList<>();
		class_4185 options = class_4185.method_46430(class_2561.method_43471("menu.options"), b -> pressed.add("options"));
		class_4185 mod = class_4185.method_46430(class_2561.method_43470("Mods"), b -> pressed.add("mods"));
		Menu menu = new Menu();
		// The hosted screen's init adds both buttons; the set names the translation keys the menu
		// draws itself, so the options button is dropped and only Mods is taken over.
		menu.host(new class_437() {
			@Override
			protected void method_25426() {
				with(this, options, mod);
			}
		}, Set.of("menu.options"));
		assertEquals(List.of(mod), menu.added);
		// Pressing through the menu runs the vanilla button's own action.
		menu.press(menu.added.get(0));
		assertEquals(List.of("mods"), pressed);
	}

	/** A screen that counts its builds; an options screen gets a Done button from each. */
	private static class_4667 options(int[] built, List<String> removed) {
		return new class_4667(class_2561.method_43470("Options")) {
			@Override
			protected void method_25426() {
				// Counts init calls so the test can see whether ownScreen built the screen.
				built[0]++;
				with(this, class_4185.method_46430(class_2561.method_43470("Done"), b -> {}));
			}

			@Override
			public void method_25432() {
				removed.add("options");
			}
		};
	}

	@Test
	void optionsScreensAreBuiltOnceForTheirImguiVersionOthersLeftToTheGame() {
		int[] built = {0};
		// An options screen is wrapped in the ImGui version and built exactly once.
		assertInstanceOf(ImGuiOptionsScreen.class, Centering.ownScreen(options(built, new ArrayList<>())));
		assertEquals(1, built[0]);
		// A plain screen is left to the game: null comes back and its init never runs, so the
		// count stays 1.
		assertNull(Centering.ownScreen(new class_437() {
			@Override
			protected void method_25426() {
				built[0]++;
			}
		}));
		assertEquals(1, built[0]);
		// A screen that is already an ImGui menu is not taken over either.
		assertNull(Centering.ownScreen(new Menu()));
	}

	@Test
	void theHostedOptionsScreenIsToldOfItsRemoval() {
		List<String> removed = new ArrayList<>();
		// Removing the wrapper passes the removal on to the hosted options screen.
		Centering.ownScreen(options(new int[1], removed)).method_25432();
		assertEquals(List.of("options"), removed);
	}
}
