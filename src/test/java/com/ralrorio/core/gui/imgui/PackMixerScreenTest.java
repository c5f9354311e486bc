/*
 * Checks the pack mixer against two resource packs built from temporary folders and added to the
 * client's enabled packs. Each pack's version of an entry is readable, entries are picked per
 * pack, and save writes a new pack under the run folder's resourcepacks. Picked files, their
 * animation metadata and a pack.mcmeta with the first pack's format are copied. Files a pack lacks
 * and re-picked entries are left out, and a taken folder name gets a number.
 */
package com.ralrorio.core.gui.imgui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrorio.core.gui.PackMix;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3288;
import net.minecraft.class_437;
import net.minecraft.class_7367;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pack mixer (PackScreenMixin's Pack Mixer button): entries taken from two enabled packs, written as a new pack. */
class PackMixerScreenTest {
	/**
	 * JUnit supplies a fresh temporary folder, which holds both packs and the game run folder.
	 */
	@TempDir
	Path dir;

	/** A pack folder as the game opens it. */
	private static class_3288 pack(String id, Path folder) {
		// Opens files under folder by the joined path; a missing file gives null instead of a
		// stream supplier.
		return new class_3288(id, class_2561.method_43470(id), () -> new class_3262() {
			@Override
			public class_7367<InputStream> method_14410(String... path) {
				Path file = folder.resolve(String.join("/", path));
				return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
			}

			@Override
			public void close() {}
		});
	}

	/**
	 * Writes a blank square PNG under the vanilla texture path, so only its size tells the packs
	 * apart.
	 */
	private static Path png(Path folder, String texture, int size) throws IOException {
		Path file = folder.resolve("assets/minecraft/textures/" + texture + ".png");
		Files.createDirectories(file.getParent());
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
		return file;
	}

	@Test
	void mixTakesEachEntryFromThePackPickedForIt() throws IOException {
		if (class_310.method_1551() == null) new class_310();
		Path a = dir.resolve("a"), b = dir.resolve("b");
		Path swordA = png(a, "item/diamond_sword", 16), ironA = png(a, "item/iron_sword", 16);
		Files.writeString(a.resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":46,\"description\":\"A\"}}");
		// Animation metadata next to the iron sword, which the mix must copy along with the
		// texture.
		Files.writeString(a.resolve("assets/minecraft/textures/item/iron_sword.png.mcmeta"), "{\"animation\":{}}");
		// B's diamond sword is 32 pixels, so the size shows which pack a texture came from.
		png(b, "item/diamond_sword", 32);
		Path heartB = png(b, "gui/sprites/hud/heart/full", 9);
		// The live enabled-pack collection is changed in place and restored in finally.
		Collection<class_3288> enabled = class_310.method_1551().method_1520().method_14444();
		List<class_3288> added = List.of(pack("file/a", a), pack("file/b", b));
		enabled.addAll(added);
		String run = System.getProperty("host.run.dir");
		// Points the run folder into the temp folder, so save writes under dir/game; the old value
		// is put back afterwards.
		System.setProperty("host.run.dir", dir.resolve("game").toString());
		try {
			PackMixerScreen mixer = new PackMixerScreen(new class_437());
			// Versions follow the enabled order, so the first comes from a and the second from b.
			PackMix.Version fromA = mixer.versions.get(0), fromB = mixer.versions.get(1);
			// each pack shows its own icon for an entry
			assertEquals(16, fromA.sprite("item/diamond_sword").width());
			assertEquals(32, fromB.sprite("item/diamond_sword").width());
			// Entry 0 from A covers both swords here: both are copied from A, while
			// netherite_sword, which A lacks, is not written.
			mixer.pick(PackMixerScreen.ENTRIES.get(0), fromA);
			// Entry 5 from B brings the full heart sprite.
			mixer.pick(PackMixerScreen.ENTRIES.get(5), fromB);

			Path out = mixer.save("Mix");
			assertEquals(dir.resolve("game/resourcepacks/Mix").toAbsolutePath(), out);
			Path textures = out.resolve("assets/minecraft/textures");
			assertArrayEquals(Files.readAllBytes(swordA), Files.readAllBytes(textures.resolve("item/diamond_sword.png")));
			assertArrayEquals(Files.readAllBytes(ironA), Files.readAllBytes(textures.resolve("item/iron_sword.png")));
			assertTrue(Files.exists(textures.resolve("item/iron_sword.png.mcmeta")));
			assertArrayEquals(Files.readAllBytes(heartB), Files.readAllBytes(textures.resolve("gui/sprites/hud/heart/full.png")));
			assertFalse(Files.exists(textures.resolve("item/netherite_sword.png")));
			// The format comes from A, the only pack with a pack.mcmeta; the description lists the
			// source ids in enabled order.
			assertEquals("{\"pack\":{\"pack_format\":46,\"description\":\"Mixed from file/a, file/b\"}}",
					Files.readString(out.resolve("pack.mcmeta")));
			// a taken name gets a number; picking the same pack again leaves the entry out
			mixer.pick(PackMixerScreen.ENTRIES.get(5), fromB);
			Path second = mixer.save("Mix");
			assertEquals("Mix 2", second.getFileName().toString());
			assertFalse(Files.exists(second.resolve("assets/minecraft/textures/gui")));
			// a slash in the name stays in the folder's name
			assertEquals(dir.resolve("game/resourcepacks/PvP 1_2").toAbsolutePath(), mixer.save("PvP 1/2"));
		} finally {
			enabled.removeAll(added);
			// The property is cleared if it was unset before, so later tests see no run folder.
			if (run == null) System.clearProperty("host.run.dir");
			else System.setProperty("host.run.dir", run);
		}
	}
}
