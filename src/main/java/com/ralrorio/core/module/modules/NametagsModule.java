/*
 * Builds decorated player nametags and paints the boxes behind them. decorate starts from the base
 * name and adds optional pieces around it: a cosmetic badge glyph, a tier tag from
 * TiersNametagModule, a coloured ping readout and a prefix from HitCounterModule, each placed left
 * or right according to its own side setting. drawBackground draws the label box as horizontal
 * bands, so rounded corners and a border can be built from plain rectangles. Static helpers reach
 * the live module through get(), and the static block must fill the lookup tables before decodeInt
 * or TIER_COLORS is used.
 */
package com.ralrorio.core.module.modules;

import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.mixins.TextRendererAccessor;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.setting.BooleanSetting;
import com.ralrorio.core.module.setting.ColorSetting;
import com.ralrorio.core.module.setting.DoubleSetting;
import com.ralrorio.core.module.setting.EnumSetting;
import com.ralrorio.core.util.HitCounter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_11719;
import net.minecraft.class_11769;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4597;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_5481;
import net.minecraft.class_640;
import net.minecraft.class_8113;

import org.joml.Matrix4f;

public final class NametagsModule extends Module {

	public enum TagSide {
		Left,
		Right
	}

	// Tier list gamemodes; player.PlayerTiers keys its tables by them.
	public enum Gamemode {
		Vanilla,
		Sword,
		Axe,
		Pot,
		NethPot,
		SMP,
		UHC,
		Mace,
		Elytra,
		DiaSMP
	}

	/**
	 * Set by the constructor to the most recently built module; until then get() returns null and
	 * badgeFor yields no badge.
	 */
	private static NametagsModule instance;

	private final DoubleSetting scale = new DoubleSetting("Scale", 0.5D, 2.5D, 1.0D, 0.05D);
	private final BooleanSetting showPing = new BooleanSetting("Show Ping", true);
	private final EnumSetting<TagSide> pingSide = new EnumSetting<>("Ping Side", TagSide.Right);
	private final BooleanSetting pingDivider = new BooleanSetting("Ping Divider", false);
	private final BooleanSetting showSelf = new BooleanSetting("Show Own Nametag", false);

	private final BooleanSetting background = new BooleanSetting("Background", true);
	/**
	 * backgroundColor ORs an opacity-derived alpha into the top byte of this colour.
	 */
	private final ColorSetting bgColor = new ColorSetting("Color", decodeInt(28959, 6919446960253387215L), false);
	/**
	 * A percentage that backgroundColor maps to alpha: 25 becomes (int)(0.25 * 255) = 63.
	 */
	private final DoubleSetting bgOpacity = new DoubleSetting("Opacity", 0.0D, 100.0D, 25.0D, 1.0D);
	private final BooleanSetting rounded = new BooleanSetting("Rounded Corners", false);
	private final BooleanSetting border = new BooleanSetting("Border", false);
	private final ColorSetting borderColor = new ColorSetting("Color", -1);
	private final BooleanSetting textShadow = new BooleanSetting("Text Shadow", false);

	private static final class_11719 BADGE_FONT;

	private static final String BADGE_GLYPH = "";
	private static final String OWNER_GLYPH = "";
	private static final String STAFF_GLYPH = "";
	private static final String MEDIA_GLYPH = "";
	private static final String PARTNER_GLYPH = "";
	private static final String ADMIN_GLYPH = "";
	private static final String BUGTESTER_GLYPH = "";
	private static final String MANAGER_GLYPH = "";

	private static final Map<String, Integer> TIER_COLORS;

	/**
	 * Labels, tab names and lookup keys, read by fixed index throughout the class.
	 */
	private static final String[] stringTable;
	private static final long[] xorKeys;
	/**
	 * xorKeys holds one packed value per decodeInt slot, and decodedCache memoizes each decoded
	 * result; both have 13 slots.
	 */
	private static final Integer[] decodedCache;

	static {
		stringTable = new String[]{"", "", "Color", "", "Rounded Corners", "media",
				"Custom nametag display", "crescent", "", "Nametags", "", "Background",
				"Color", " | ", "Ping Divider", "Nametag", "Border", "Style", "staff",
				"Nametag", "", "", "partner", "Text Shadow", "manager", "", "",
				"Show Ping", "Scale", "Opacity", "Show Own Nametag", "", "Ping Side",
				"icons", "owner", "", "admin", "Style", "bugtester"};

		// Packed numeric constants: eight bytes per value, unmasked with the seed
		long seed = 902897316436888353L;
		long[] keys = new long[13];
		int n = 0;
		// Each 8-character chunk of the packed strings becomes one entry of keys; n counts the
		// chunks across both strings.
		for (String packed : new String[]{"", ""}) {
			int pos = 0;
			do {
				// ISO-8859-1 maps each char 0–255 to exactly one byte, so every 8-char chunk
				// yields 8 bytes.
				byte[] bytes = packed.substring(pos, pos + 8).getBytes(StandardCharsets.ISO_8859_1);
				pos += 8;
				// Bytes are combined big-endian: 0x01 through 0x08 give 0x0102030405060708, which
				// is then XORed with the seed.
				long value = (bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48
						| (bytes[2] & 0xFFL) << 40 | (bytes[3] & 0xFFL) << 32
						| (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
						| (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL;
				keys[n++] = value ^ seed;
			} while (pos < packed.length());
		}
		xorKeys = keys;
		decodedCache = new Integer[13];

		// This font is applied to badge glyphs and to badgeGap, so they render from it rather than
		// from the default font.
		BADGE_FONT = new class_11719.class_11721(
			class_2960.method_60655(stringTable[7], stringTable[33])
		);

		// Keys are compared after tierColor upper-cases its input, so keys here must already be
		// upper case.
		TIER_COLORS = Map.ofEntries(
			Map.entry(stringTable[8], decodeInt(13078, 4997665034857677767L)),
			Map.entry(stringTable[0], decodeInt(3382, 2652970169408404964L)),
			Map.entry(stringTable[25], decodeInt(18451, 5502200624265951439L)),
			Map.entry(stringTable[26], decodeInt(16397, 8435423989125345490L)),
			Map.entry(stringTable[35], decodeInt(1131, 2105187733199369395L)),
			Map.entry(stringTable[21], decodeInt(27888, 1598621994099268654L)),
			Map.entry(stringTable[31], decodeInt(29102, 2918714540971344247L)),
			Map.entry(stringTable[20], decodeInt(4382, 5756058186889699779L)),
			Map.entry(stringTable[10], decodeInt(14773, 6605478079984372079L)),
			Map.entry(stringTable[1], decodeInt(2661, 1410748224891337394L))
		);
	}

	public static NametagsModule get() {
		return instance;
	}

	public NametagsModule() {
		// The name and description come from entries 9 and 6 of stringTable.
		super(stringTable[9], stringTable[6], ModuleCategory.RENDER, false);
		instance = this;

		// Settings are registered in this display order; children() then nests sub-settings under
		// their toggle.
		this.addSettings(this.scale, this.showPing, this.pingSide, this.pingDivider, this.showSelf,
			this.background, this.bgColor, this.bgOpacity, this.rounded, this.border, this.borderColor,
			this.textShadow);

		this.showPing.children(this.pingSide, this.pingDivider);
		// Scale, ping and own-nametag go on the tab named by entries 19 and 15; background,
		// corners, border and shadow go on the tab named by entries 37 and 17.
		this.scale.tab(NametagsModule.stringTable[19]);
		this.showPing.tab(NametagsModule.stringTable[15]);
		this.showSelf.tab(NametagsModule.stringTable[15]);
		this.background.children(this.bgColor, this.bgOpacity);
		this.border.children(this.borderColor);
		this.background.tab(NametagsModule.stringTable[37]);
		this.rounded.tab(NametagsModule.stringTable[17]);
		this.border.tab(NametagsModule.stringTable[17]);
		this.textShadow.tab(NametagsModule.stringTable[17]);
	}

	@Override
	public void onTick() {
		HitCounterModule c = HitCounterModule.get();
		if (c != null && c.isEnabled()) {
			return;
		}
		HitCounter.onTick(this.mc);
	}

	/**
	 * Returns 1.0 while disabled, so callers that multiply by it draw labels unscaled.
	 */
	public float labelScale() {
		if (!this.isEnabled()) {
			return 1.0f;
		}
		return this.scale.getFloatValue();
	}

	public boolean showOwnNametag() {
		if (!this.isEnabled()) {
			return false;
		}
		return this.showSelf.getValue();
	}

	public boolean textShadow() {
		if (!this.isEnabled()) {
			return false;
		}
		return this.textShadow.getValue();
	}

	/**
	 * Unlike the other accessors, this ignores whether the module is enabled; it is true only when
	 * neither rounded corners nor border is set.
	 */
	public boolean plainBackground() {
		if (this.rounded.getValue() || this.border.getValue()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns 0 when the background is off, and rect skips any colour whose alpha byte is zero.
	 */
	public int backgroundColor() {
		if (!this.background.getValue()) {
			return 0;
		}
		return (int) (this.bgOpacity.getFloatValue() / 100.0f * 255.0f) << 24 | this.bgColor.getArgb();
	}

	/**
	 * The box spans x-1 to x+textWidth horizontally and y-1 to y+9 vertically. Its height is cut
	 * into bands at the box edges, the border edges and seven steps down each corner curve. Each
	 * band is drawn as one to three rectangles, inset by inset() at the band's midpoint.
	 */
	public void drawBackground(class_327 textRenderer, class_2561 text, float x, float y,
							   Matrix4f matrix, class_4597 immediate,
							   class_327.class_6415 layerType, int light) {

		// The font set comes through the accessor mixin; rect uses it to build each coloured quad.
		class_11769 fontSet = ((TextRendererAccessor) textRenderer).crescent$fonts().method_73366();

		class_327.class_11464 drawer = class_327.class_11464.method_71799(immediate, matrix, layerType, light);
		float left = x - 1.0f;
		float top = y - 1.0f;
		float right = x + textRenderer.method_27525(text);
		float bottom = y + 9.0f;

		float radius = rounded.getValue() ? 3.0f : 0.0f;
		float rim = border.getValue() ? 1.0f : 0.0f;
		int fillArgb = backgroundColor();
		int ringArgb = borderColor.getPacked();

		// Band edges: box edges, border edges and the steps of the corner curve
		float[] slices = new float[4 * 6 + 8];
		int filled = 0;
		slices[filled++] = top;
		slices[filled++] = bottom;
		slices[filled++] = top + rim;
		slices[filled++] = bottom - rim;
		// With radius 3 the steps are top, top+0.5, …, top+3, and the same upward from bottom.
		for (int k = 0; k <= 6; k++) {
			slices[filled++] = top + (radius * k) / 6;
			slices[filled++] = bottom - (radius * k) / 6;
		}
		// Sorting interleaves the edge lists. Repeated values, such as every curve step when
		// radius is 0, leave zero-height bands that are skipped below.
		Arrays.sort(slices, 0, filled);

		int s = 0;
		while (s + 1 < filled) {
			float y1 = slices[s];
			float y2 = slices[s + 1];
			float h = y2 - y1;
			// Skips bands thinner than 1e-4 that repeated edges produce, so no empty quads are
			// drawn.
			if (h < 1.0E-4F) {
				s++;
				continue;
			}
			// Sampling the inset at the band midpoint turns the curve into a staircase of
			// rectangles.
			float yc = (y1 + y2) / 2.0f;
			float dxFill = inset(yc, top, bottom, radius);
			float fillL = left + dxFill;
			float fillR = right - dxFill;
			if (rim == 0.0F) {
				rect(drawer, fontSet, fillL, y1, fillR, y2, fillArgb);
			} else if (yc < top + rim || yc > bottom - rim) {
				// band lies fully inside the top or bottom border
				rect(drawer, fontSet, fillL, y1, fillR, y2, ringArgb);
			} else {
				// The inner fill follows a curve shrunk by the border width, clamped at 0; radius
				// 3 with a rim of 1 gives 2. The two ring strips fill the gap between the outer
				// and inner edges.
				float dxRing = inset(yc, top + rim, bottom - rim, Math.max(radius - rim, 0.0f));
				float innerL = left + rim + dxRing;
				float innerR = right - rim - dxRing;
				rect(drawer, fontSet, fillL, y1, innerL, y2, ringArgb);
				rect(drawer, fontSet, innerR, y1, fillR, y2, ringArgb);
				rect(drawer, fontSet, innerL, y1, innerR, y2, fillArgb);
			}
			s++;
		}
	}

	/**
	 * Returns how far a row at py is indented by a quarter circle of the given radius in the top
	 * or bottom corner zone. dy is the depth into that zone. For radius 3 and py = top+0.25, dy =
	 * 2.75, so the inset is 3 - sqrt(9 - 7.5625) ≈ 1.80. Rows outside both zones, or a radius of
	 * 0, get 0.
	 */
	private static float inset(float py, float topY, float bottomY, float radius) {
		float dy = Math.max((topY + radius) - py, py - (bottomY - radius));
		if (radius <= 0) {
			return 0F;
		}
		if (dy <= 0) {
			return 0F;
		}
		// Clamping keeps the square root's argument non-negative at the very edge rows.
		dy = Math.min(dy, radius);
		return radius - (float) Math.sqrt(radius * radius - dy * dy);
	}

	private static void rect(class_327.class_11464 drawer, class_11769 fontSet,
							 float x1, float y1, float x2, float y2, int argb) {
		// Skips rectangles of zero or negative width, for example where a large inset meets a
		// narrow label.
		if (x2 <= x1) {
			return;
		}
		if (argb >>> 24 == 0) {
			return;
		}
		drawer.method_71798(fontSet.method_73406(x1, y1, x2, y2, -0.01f, argb, 0, 0.0f));
	}

	/**
	 * Returns p unchanged when it is null or nothing would be added. Left-side pieces are appended
	 * outermost first (badge, tier, ping, prefix), then the name, then the right-side pieces in
	 * mirrored order. Only the ping depends on the module being enabled; the badge, tier and
	 * prefix are added regardless.
	 */
	public class_2561 decorate(class_2561 p, java.util.UUID id) {
		if (p == null) {
			return p;
		}

		boolean enabled = this.isEnabled();
		class_2561 blocksPrefix = null;
		boolean prefixAfterName = true;
		boolean prefixDivider = false;

		HitCounterModule c = HitCounterModule.get();
		if (c != null) {
			blocksPrefix = c.prefixFor(id);
			prefixAfterName = c.prefixAfterName();
			prefixDivider = c.prefixDivider();
		}

		class_2561 ping = enabled ? this.pingSegment(id) : null;
		// Read unconditionally but only used when a ping segment exists.
		boolean tagSideRight = this.pingSide.getValue() == TagSide.Right;
		TiersNametagModule tiers = TiersNametagModule.getInstance();
		class_2561 tier = null;
		if (tiers != null) {
			tier = tiers.decorateNametag(id, this.ignOf(id));
		}
		boolean tagRight = false;
		if (tiers != null) {
			tagRight = tiers.isTagSideRight();
		}
		class_2561 cosmetic = this.crescentBadge(id);
		if (blocksPrefix == null && ping == null && tier == null && cosmetic == null) {
			return p;
		}
		class_2561 infix = null;
		if (cosmetic != null) {
			// Tries to splice the badge inside the name just before the player's name; a null
			// result makes the badge lead the whole label instead.
			infix = beforeName(p, this.ignOf(id), id, cosmetic);
		}

		class_5250 out = class_2561.method_43473();

		if (cosmetic != null && infix == null) {
			out.method_10852(cosmetic).method_10852(badgeGap());
		}
		if (tier != null && !tagRight) {
			out.method_10852(tier).method_10852(class_2561.method_43470(" "));
		}
		if (ping != null && !tagSideRight) {
			out.method_10852(ping).method_10852(NametagsModule.joiner(this.pingDivider.getValue()));
		}
		if (blocksPrefix != null && !prefixAfterName) {
			out.method_10852(blocksPrefix).method_10852(NametagsModule.joiner(prefixDivider));
		}

		class_2561 body = infix != null ? infix : p.method_27661();
		out.method_10852(body);

		if (blocksPrefix != null && prefixAfterName) {
			out.method_10852(NametagsModule.joiner(prefixDivider)).method_10852(blocksPrefix);
		}
		if (ping != null && tagSideRight) {
			out.method_10852(joiner(this.pingDivider.getValue())).method_10852(ping);
		}
		if (tier != null && tagRight) {
			out.method_10852(class_2561.method_43470(" ")).method_10852(tier);
		}
		return out;
	}

	/**
	 * Flattens the text to plain characters and finds where the display name starts, falling back
	 * to the end of the team prefix. A preceding '<' is included in the split point. The badge is
	 * inserted only if visible text other than '<' comes before that point. Example: "[VIP] Steve"
	 * with display "Steve" splits at 6 and puts the badge before "S"; plain "Steve" splits at 0
	 * and returns null.
	 */
	public static class_2561 beforeName(class_2561 full, String display, java.util.UUID target,
										class_2561 leadingBadge) {
		if (full == null) {
			return null;
		}
		StringBuilder plain = new StringBuilder();
		full.method_27658((style, s) -> {
			plain.append(s);
			return Optional.empty();
		}, class_2583.field_24360);
		String flat = plain.toString();
		int at = (display == null || display.isEmpty()) ? -1 : flat.indexOf(display);
		if (at < 0) {
			// fall back to the end of the team prefix
			String prefix = teamPrefix(target);
			if (!prefix.isEmpty() && flat.startsWith(prefix)) {
				at = prefix.length();
			}
		}
		if (at > 0 && flat.charAt(at - 1) == '<') {
			at--;
		}
		if (at > 0 && !flat.substring(0, at).strip().replace("<", "").isEmpty()) {
			class_5250 out = class_2561.method_43473();
			// One-element arrays let the visitor lambda update counters it captures.
			int[] seen = {0};
			boolean[] placed = {false};
			int finalAt = at;
			full.method_27658((style, segment) -> {
				// Converts the flat split offset into an offset within the current styled segment.
				int segStart = finalAt - seen[0];
				if (placed[0]) {
					out.method_10852(class_2561.method_43470(segment).method_10862(style));
				} else {
					// An offset of 0 places the badge before this segment; empty segments never
					// match, so the badge lands in the next non-empty one.
					if (segStart >= 0 && segStart < segment.length()) {
						if (segStart > 0) {
							out.method_10852(class_2561.method_43470(segment.substring(0, segStart)).method_10862(style));
						}
						out.method_10852(leadingBadge).method_10852(badgeGap());
						out.method_10852(class_2561.method_43470(segment.substring(segStart)).method_10862(style));
						placed[0] = true;
					} else {
						out.method_10852(class_2561.method_43470(segment).method_10862(style));
					}
				}
				seen[0] += segment.length();
				return Optional.empty();
			}, class_2583.field_24360);
			// Null if the split offset never fell inside any segment.
			return placed[0] ? out : null;
		}
		return null;
	}

	/**
	 * Returns the index of the first line whose rebuilt text contains the name, or -1 for a null
	 * or empty name or no match.
	 */
	public static int nameLine(List<class_8113.class_8123.class_8126> lines, String ign) {
		if (ign == null) {
			return -1;
		}
		if (ign.isEmpty()) {
			return -1;
		}
		int l = 0;
		while (l < lines.size()) {
			if (textOf(lines.get(l).comp_1249()).getString().contains(ign)) {
				return l;
			}
			++l;
		}
		return -1;
	}

	/**
	 * Regroups a styled character sequence into text pieces of constant style, flushing a run at
	 * each style change and once at the end; an empty sequence yields empty text.
	 */
	public static class_2561 textOf(class_5481 sequence) {
		class_5250 out = class_2561.method_43473();
		StringBuilder run = new StringBuilder();
		class_2583[] current = {null};
		sequence.accept((idx, style, codePoint) -> {
			// flush the pending run whenever the style changes
			if (current[0] != null && !style.equals(current[0])) {
				out.method_10852(class_2561.method_43470(run.toString()).method_10862(current[0]));
				run.setLength(0);
			}
			current[0] = style;
			run.appendCodePoint(codePoint);
			return true;
		});
		if (current[0] != null) {
			out.method_10852(class_2561.method_43470(run.toString()).method_10862(current[0]));
		}
		return out;
	}

	/**
	 * Returns an empty string when there is no id, no connection, no player-list entry or no team,
	 * so callers can test isEmpty() alone.
	 */
	private static String teamPrefix(java.util.UUID id) {
		class_310 mc = class_310.method_1551();
		if (id == null) {
			return "";
		}
		if (mc.method_1562() == null) {
			return "";
		}
		class_640 entry = mc.method_1562().method_2871(id);
		class_268 team = null;
		if (entry != null) {
			team = entry.method_2955();
		}
		if (team == null) {
			return "";
		}
		return team.method_1144().getString();
	}

	public static class_2561 badgeFor(java.util.UUID id) {
		NametagsModule m = NametagsModule.get();
		if (m == null) {
			return null;
		}
		return m.crescentBadge(id);
	}

	public static class_2561 badgeGap() {
		return class_2561.method_43470("").method_27694(s -> s.method_27704(BADGE_FONT));
	}

	/**
	 * Returns null for players that Cosmetics does not report as users. The glyph is chosen by
	 * role and the plus flag, and unlisted roles take the default glyphs. The colour is the same
	 * decodeInt value that tierColor uses for unknown tiers.
	 */
	private class_2561 crescentBadge(java.util.UUID id) {
		class_310 mc = class_310.method_1551();
		boolean self = false;
		if (mc.field_1724 != null) {
			// self stays false when there is no local player, such as outside a world.
			self = mc.field_1724.method_5667().equals(id);
		}
		if (!Cosmetics.isCrescentUser(id, self)) {
			return null;
		}
		boolean plus = Cosmetics.plusOf(id);
		String role = Cosmetics.roleOf(id);
		String glyph = switch (role) {
			case "owner" -> plus ? "" : "";
			case "admin" -> plus ? "" : "";
			case "manager" -> plus ? "" : "";
			case "staff" -> plus ? "" : "";
			case "media" -> plus ? "" : "";
			case "partner" -> plus ? "" : "";
			case "bugtester" -> plus ? "" : "";
			default -> plus ? "" : "";
		};
		return class_2561.method_43470(glyph)
				   .method_27694(s -> s.method_27704(BADGE_FONT)
										  .method_27703(class_5251.method_27717(decodeInt(5947, 7279618750767736800L))));
	}

	/**
	 * Profile name from the player-list entry, or null when not connected or the player is not
	 * listed.
	 */
	private String ignOf(java.util.UUID id) {
		if (this.mc.method_1562() == null) {
			return null;
		}
		class_640 entry = this.mc.method_1562().method_2871(id);
		if (entry == null) {
			return null;
		}
		return entry.method_2966().name();
	}

	public static int tierColorOf(String levels) {
		return NametagsModule.tierColor(levels);
	}

	/**
	 * Null or empty input gets a dedicated colour, and keys missing from TIER_COLORS fall back to
	 * the badge colour.
	 */
	private static int tierColor(String levels) {
		if (levels == null || levels.isEmpty()) {
			return NametagsModule.decodeInt(15466, 5277250215656721593L);
		}
		// Locale.ROOT keeps upper-casing independent of the user's locale, so keys still match
		// TIER_COLORS.
		String key = (levels.toUpperCase(Locale.ROOT));
		if (key.startsWith("")) {
			key = key.substring(1);
		}
		Integer c = TIER_COLORS.get(key);
		if (c == null) {
			return decodeInt(5947, 7279618750767736800L);
		}
		return c;
	}

	/**
	 * Null when ping display is off or the player has no list entry; otherwise the latency in ms
	 * with the suffix from entry 3, coloured by pingColor.
	 */
	private class_2561 pingSegment(java.util.UUID id) {
		if (!this.showPing.getValue()) {
			return null;
		}
		class_640 entry = null;
		if (this.mc.method_1562() != null) {
			entry = this.mc.method_1562().method_2871(id);
		}
		if (entry == null) {
			return null;
		}
		int ms = entry.method_2959();
		return class_2561.method_43470(ms + NametagsModule.stringTable[3]).method_27692(NametagsModule.pingColor(ms));
	}

	/**
	 * With dot set, the divider from entry 13 is returned in its own colour; otherwise a single
	 * plain space.
	 */
	private static class_2561 joiner(boolean dot) {
		if (dot) {
			return class_2561.method_43470(NametagsModule.stringTable[13]).method_27692(class_124.field_1063);
		}
		return class_2561.method_43470(" ");
	}

	/**
	 * Four bands: under 50, 50–99, 100–149 and 150 or more; 120 ms falls in the third.
	 */
	public static class_124 pingColor(int ms) {
		if (ms < 50) {
			return class_124.field_1060;
		}
		if (ms < 100) {
			return class_124.field_1054;
		}
		if (ms < 150) {
			return class_124.field_1065;
		}
		return class_124.field_1061;
	}

	/**
	 * The slot is k XOR the low 15 bits of key XOR a constant. The result is xorKeys[slot] XOR
	 * key, truncated to int and cached, so later calls for the same slot skip the XOR.
	 */
	private static int decodeInt(int k, long key) {
		int h = k ^ (int) (key & 0x7FFFL) ^ 12507;
		if (NametagsModule.decodedCache[h] == null) {
			NametagsModule.decodedCache[h] = (int) (NametagsModule.xorKeys[h] ^ key);
		}
		return NametagsModule.decodedCache[h];
	}
}
