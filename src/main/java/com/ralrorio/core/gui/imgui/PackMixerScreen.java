package com.ralrorio.core.gui.imgui;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrorio.core.Crescent;
import com.ralrorio.core.gui.PackLook;
import com.ralrorio.core.gui.PackMix;
import com.ralrorio.core.gui.PackPreview;
import com.ralrorio.core.gui.PackTextureLookup;
import com.ralrorio.core.gui.PackTextures;

import imgui.ImGui;
import imgui.type.ImString;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_3288;
import net.minecraft.class_437;
import net.minecraft.class_7367;

/**
 * The pack mixer, opened from the resource pack screen: each entry (a group of textures) shows its icon from every
 * enabled pack that has it; the pack clicked is the one the entry is taken from. Save writes the picked entries'
 * files, each from its pack, as a new pack folder in the game's resourcepacks folder, then goes back to the pack
 * screen.
 */
public final class PackMixerScreen extends ImScreen {
	private static final float ROW = 44f;
	private static final float ICON = 32f;
	private static final float H = 34f;
	private static final String TEXTURES = "assets/minecraft/textures/";
	private static final PackLook WHOLE = PackPreview.Face::whole;

	/** The entries, their textures under textures/ without .png; the first one is the icon. */
	static final List<PackMix.Entry> ENTRIES = List.of(
			new PackMix.Entry("Swords", WHOLE, List.of("item/diamond_sword", "item/netherite_sword", "item/iron_sword",
					"item/golden_sword", "item/stone_sword", "item/wooden_sword")),
			new PackMix.Entry("Bow", WHOLE, List.of("item/bow", "item/bow_pulling_0", "item/bow_pulling_1", "item/bow_pulling_2")),
			new PackMix.Entry("Ender pearl", WHOLE, List.of("item/ender_pearl")),
			new PackMix.Entry("Golden apple", WHOLE, List.of("item/golden_apple")),
			new PackMix.Entry("Potions", WHOLE, List.of("item/splash_potion", "item/potion", "item/potion_overlay")),
			new PackMix.Entry("Hearts", WHOLE, List.of("gui/sprites/hud/heart/full", "gui/sprites/hud/heart/half",
					"gui/sprites/hud/heart/container")),
			new PackMix.Entry("Crosshair", WHOLE, List.of("gui/sprites/hud/crosshair")),
			// the hotbar's first slot
			new PackMix.Entry("Hotbar", s -> PackPreview.Face.sheet(s, 0, 0, 7, 7),
					List.of("gui/sprites/hud/hotbar", "gui/sprites/hud/hotbar_selection")),
			new PackMix.Entry("Fire", WHOLE, List.of("block/fire_0", "block/fire_1")));

	private final class_437 parent;
	/** The enabled packs by id. */
	private final Map<String, class_3288> packs = new LinkedHashMap<>();
	/** Their entry icons, in the order the game stacks the packs. */
	final List<PackMix.Version> versions = new ArrayList<>();
	/** The pack each entry is taken from; entries left out are not in the mix. */
	private final Map<PackMix.Entry, PackMix.Version> picks = new LinkedHashMap<>();
	private final ImString name = new ImString("Mixed pack", 64);

	public PackMixerScreen(class_437 parent) {
		super("Pack Mixer");
		this.parent = parent;
		for (class_3288 pack : class_310.method_1551().method_1520().method_14444()) {
			packs.put(pack.method_14463(), pack);
			versions.add(read(pack, versions.size()));
		}
	}

	/** Reads a pack's entry icons and registers them as textures. */
	private static PackMix.Version read(class_3288 pack, int index) {
		Map<String, PackTextures.Sprite> sprites = new HashMap<>();
		try (class_3262 source = pack.method_14458()) {
			for (PackMix.Entry entry : ENTRIES) {
				class_1011 image = PackTextureLookup.read(source, (TEXTURES + entry.icon() + ".png").split("/"));
				if (image == null) continue;
				class_2960 id = class_2960.method_60655("crescent", "pack_mixer/" + index + "/" + sprites.size());
				sprites.put(entry.icon(), PackTextureLookup.register(id, "pack mixer " + entry.icon(), image));
			}
		} catch (Exception e) {
			Crescent.LOG.debug("Pack mixer read failed", e);
		}
		return new PackMix.Version(pack.method_14463(), pack.method_14457().getString(), sprites);
	}

	@Override
	protected void draw() {
		ImLayout.begin("##mixer", 0);
		float x = ImLayout.originX + 24f, w = ImLayout.areaWidth - 48f;
		DrawUtil.drawText(Im.title, x, ImLayout.originY + 24f, Im.INK, "Pack Mixer");
		float y = ImLayout.originY + 64f;
		ImWidgets.drawTextFieldWithHint("##name", "Pack name", name, x, y, w, false, false);
		y += 50f;
		float by = ImLayout.originY + ImLayout.areaHeight - 24f - H;
		ImWidgets.beginChildRegion("##entries", x, y, w, by - 12f - y);
		float rowY = ImGui.getCursorScreenPosY();
		for (PackMix.Entry entry : ENTRIES) {
			rowY = row(entry, x, rowY);
		}
		ImWidgets.endChildRegion(x, rowY);
		if (ImLayout.button("Cancel##mixer", x, by, (w - 8f) / 2f, H, false)) {
			method_25419();
		}
		if (ImLayout.button("Save##mixer", x + (w + 8f) / 2f, by, (w - 8f) / 2f, H, true) && !picks.isEmpty()) {
			try {
				save(name.get());
			} catch (IOException e) {
				Crescent.LOG.warn("Pack mix not written", e);
			}
			method_25419();
		}
		ImLayout.end();
	}

	/** One entry's row: its label and its icon from each pack that has it; returns the next row's y. */
	private float row(PackMix.Entry entry, float x, float y) {
		PackMix.Version picked = picks.get(entry);
		DrawUtil.drawText(Im.sub, x, DrawUtil.centeredY(Im.sub, y, ROW), picked != null ? Im.INK : Im.MUTE, entry.label());
		float ix = x + 160f, iy = y + (ROW - ICON) / 2f;
		for (PackMix.Version version : versions) {
			PackTextures.Sprite sprite = version.sprite(entry.icon());
			if (sprite == null) continue;
			ImGui.setCursorScreenPos(ix, iy);
			if (ImGui.invisibleButton(entry.label() + "##" + version.packId(), ICON, ICON)) pick(entry, version);
			if (ImGui.isItemHovered()) ImGui.setTooltip(version.packName());
			PackPreview.Face face = entry.look().face(sprite);
			long image = DrawUtil.texture(sprite.id());
			if (image != 0L) {
				ImGui.getWindowDrawList().addImage(image, ix, iy, ix + ICON, iy + ICON, (float) face.u() / sprite.width(),
						(float) face.v() / sprite.height(), (float) (face.u() + face.w()) / sprite.width(),
						(float) (face.v() + face.h()) / sprite.height());
			}
			if (version == picked) {
				ImGui.getWindowDrawList().addRect(ix - 3f, iy - 3f, ix + ICON + 3f, iy + ICON + 3f, DrawUtil.color(ImLayout.accent), 6f, 0, 2f);
			}
			ix += ICON + 10f;
		}
		return y + ROW;
	}

	/** Takes the entry from the version's pack, or leaves it out of the mix when it already came from there. */
	void pick(PackMix.Entry entry, PackMix.Version version) {
		if (picks.get(entry) == version) picks.remove(entry);
		else picks.put(entry, version);
	}

	/**
	 * Writes the mix as a new pack folder in resourcepacks, named {@code name} or, when that is taken, with a number
	 * after it: each picked entry's files (and their .mcmeta) from its pack, and a pack.mcmeta taken from the first
	 * picked pack that has one, its description naming the packs mixed. Returns the folder.
	 */
	Path save(String name) throws IOException {
		Path resourcepacks = FabricLoader.getInstance().getGameDir().resolve("resourcepacks");
		String base = name.isBlank() ? "Mixed pack" : name.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
		Path folder = resourcepacks.resolve(base);
		for (int n = 2; Files.exists(folder); n++) {
			folder = resourcepacks.resolve(base + " " + n);
		}
		Files.createDirectories(folder);
		JsonObject meta = null;
		Set<String> names = new LinkedHashSet<>();
		for (Map.Entry<PackMix.Entry, PackMix.Version> pick : picks.entrySet()) {
			names.add(pick.getValue().packName());
			try (class_3262 source = packs.get(pick.getValue().packId()).method_14458()) {
				if (meta == null) meta = meta(source);
				for (String file : pick.getKey().files()) {
					copy(source, TEXTURES + file + ".png", folder);
					copy(source, TEXTURES + file + ".png.mcmeta", folder);
				}
			}
		}
		JsonObject pack = meta != null ? meta : new JsonObject();
		pack.addProperty("description", "Mixed from " + String.join(", ", names));
		JsonObject root = new JsonObject();
		root.add("pack", pack);
		Files.writeString(folder.resolve("pack.mcmeta"), root.toString());
		return folder;
	}

	/** The "pack" section of a pack's pack.mcmeta (its format), or null. */
	private static JsonObject meta(class_3262 source) {
		class_7367<InputStream> supplier = source.method_14410("pack.mcmeta");
		if (supplier == null) return null;
		try (Reader reader = new InputStreamReader(supplier.get(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("pack");
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** Copies a file of the pack, when it has it, to the same path in the folder. */
	private static void copy(class_3262 source, String path, Path folder) throws IOException {
		class_7367<InputStream> supplier = source.method_14410(path.split("/"));
		if (supplier == null) return;
		Path target = folder.resolve(path);
		Files.createDirectories(target.getParent());
		try (InputStream stream = supplier.get()) {
			Files.copy(stream, target);
		}
	}

	/** Releases the icons and goes back to the pack screen. */
	@Override
	public void method_25419() {
		for (PackMix.Version version : versions) {
			for (PackTextures.Sprite sprite : version.sprites().values()) {
				class_310.method_1551().method_1531().method_4615(sprite.id());
			}
		}
		class_310.method_1551().method_1507(parent);
	}
}
