/*
 * Draws a title screen in two layers. method_25394 paints the gradient background, the preview
 * figure and the overlay. draw builds a full-window ImGui pass with the logo, the button column,
 * the footer and the account switcher. Layout positions are computed from field_22789 and
 * field_22790 and pass through scale before ImGui uses them, so figurePlace and the button rows in
 * draw share one layout. The dialog field, or a pending AccountFlow wait, disables that window and
 * routes a second window to update, news or signIn; key records presses in esc, which the dialog
 * drawn in the same frame reads.
 */
package com.ralrorio.core.gui.imgui;

import com.ralrorio.clickgui.ClickGuiFacade;
import com.ralrorio.core.auth.Accounts;
import com.ralrorio.core.gui.PlayerPreview;
import com.ralrorio.core.gui.ScreenOverlay;
import com.ralrorio.core.gui.Smoothing;
import com.ralrorio.core.gui.TitleHome;
import com.ralrorio.core.gui.WhatsNew;
import com.ralrorio.core.gui.shell.AccountFlow;
import com.ralrorio.core.util.ModIntegrity;
import com.ralrorio.ui.CrescentUi;

import imgui.ImGui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4189;
import net.minecraft.class_426;
import net.minecraft.class_4264;
import net.minecraft.class_429;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_526;

/**
 * The title screen, drawn with ImGui in place of the vanilla one.
 */
public final class TitleMenu extends ImScreen {
	/**
	 * Text column width inside the DIALOG card, leaving 20 on each side (20 + 340 + 20 = 380).
	 */
	private static final float W = 340f;
	private static final float H = 34f;
	/**
	 * Vertical advance per text line; card heights are measured with it, so measuring and drawing
	 * agree.
	 */
	private static final float LINE = 15.3f;
	/**
	 * Width of each dialog button: the left one spans cx+20 to cx+186.6, and the right one starts
	 * at cx+20+W-HALF = cx+193.4 and ends at cx+360, leaving a 6.8 gap.
	 */
	private static final float HALF = 166.6f;
	private static final float DIALOG = 380f;

	/** Translation keys of the vanilla title screen buttons that this menu provides itself. */
	private static final Set<String> OWN = Set.of(
			"menu.singleplayer", "menu.multiplayer", "menu.online", "menu.options",
			"menu.quit", "options.language", "options.accessibility", "title.credits",
			"menu.playdemo", "menu.resetdemo");

	/**
	 * Last result of WhatsNew.fresh(), refreshed by draw on every frame while no dialog is open
	 * and read by news() to build its card.
	 */
	private List<WhatsNew.Feature> news = List.of();

	@Override
	protected boolean vanillaSize() {
		return true;
	}

	/** Which dialog is open: {@code "update"}, {@code "news"}, or null for none. */
	private String dialog;

	/** Whether the account switcher is showing. */
	boolean accounts;

	/**
	 * Set by key while a dialog or sign-in wait is showing, read by that frame's dialog, and
	 * cleared at the end of draw so one press acts once.
	 */
	private boolean esc;

	public TitleMenu() {
		super("Crescent");
	}

	@Override
	public boolean method_25422() {
		return false;
	}

	@Override
	protected void method_25426() {
		host(new class_442(), OWN);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// Top half blends from the first colour to the second and bottom half back again,
		// mirroring the gradient around the middle.
		context.method_25296(0, 0, field_22789, field_22790 / 2, -15856614, -15396312);
		context.method_25296(0, field_22790 / 2, field_22789, field_22790, -15396312, -15856614);
		// The figure is drawn only while field_1755 of method_1551() refers to this screen.
		if (class_310.method_1551().field_1755 == this) {
			drawFigure(context);
		}

		// The overlay is hidden behind the update dialog; pressing Later there calls
		// ScreenOverlay.dismiss.
		if (!"update".equals(dialog)) {
			ScreenOverlay.draw(context, field_22789);
		}
		icons(context, mouseX, mouseY, delta);
	}

	/**
	 * Where the figure stands to the right of the buttons: centre x, bottom y and height, or null when there
	 * is no room for it.
	 */
	private int[] figurePlace() {
		// top equals centre in draw, and bottom is the lower edge of the last row: 48 past the
		// fixed rows, 24 per added button, 36 to the edge row, and its 20 height.
		int top = field_22790 / 4 + 48;
		int bottom = top + 48 + 24 * added.size() + 36 + 20;
		int left = field_22789 / 2 + 132;
		int right = field_22789 - 12;
		// With field_22790 480 and two added buttons, top is 168 and bottom 320; with field_22789
		// 854, left is 559 and right 842, and 348 <= 450 gives a place.
		if (right - left < 110 || bottom + 8 + 20 > field_22790 - 30) {
			return null;
		}
		// That example returns {649, 320, 152}: the centre sits at most 90 past left, so a wide
		// space does not push the figure far right.
		return new int[] {left + Math.min((right - left) / 2, 90), bottom, bottom - top};
	}

	private void drawFigure(class_332 context) {
		int[] place = figurePlace();
		if (place == null) {
			return;
		}
		// For unit 152 the box is 228 by 214, centred at x 649 and at y 320 - 76 - 107 = 137 for
		// its top.
		int unit = place[2];
		int width = unit * 3 / 2;
		int height = unit * 4 / 3 + 12;
		// Clips to the area 128 past the middle so the figure cannot overlap the button column.
		context.method_44379(field_22789 / 2 + 128, 0, field_22789, field_22790);
		PlayerPreview.renderPlayerPreview(context, place[0] - width / 2, place[1] - unit / 2 - height / 2, width,
				height, Smoothing.elapsedSeconds(),
				-25.0f + 4.0f * (float) Math.sin(Smoothing.elapsedSeconds() * 0.8f), 0f, 1f, 0f);
		context.method_44380();
	}

	/**
	 * Converts layout units to ImGui coordinates, e.g. scale(100) = 170.
	 */
	private static float scale(int v) {
		return v * 1.7f;
	}

	private boolean button(String label, float x, float y, float w) {
		return button(label, null, x, y, w);
	}

	private boolean button(String label, String sub, float x, float y, float w) {
		// The "##title" suffix keeps ImGui ids distinct from dialog buttons with the same label
		// while the shown text stays unchanged.
		return CrescentUi.button(label.concat("##title"), sub, x, y, w, H, false, true);
	}

	@Override
	protected void draw() {
		var m = class_310.method_1551();
		float width = ImGui.getIO().getDisplaySizeX();
		float height = ImGui.getIO().getDisplaySizeY();
		ImGui.setNextWindowPos(0.0f, 0.0f);
		ImGui.setNextWindowSize(width, height);
		ImGui.pushStyleVar(2, 0.0f, 0.0f);
		ImGui.begin("title", 8367);
		CrescentUi.titleBackdrop();
		ImGui.popStyleVar();
		AccountFlow.poll();
		// The update dialog wins and opens once: it needs a non-empty token with ready false, and
		// setting ready stops it from reopening after it is closed.
		if (dialog == null && !ModIntegrity.token.isEmpty() && !ModIntegrity.ready) {
			ModIntegrity.ready = true;
			dialog = "update";
		}

		// News is checked only while no dialog is open; a non-empty list opens the news dialog.
		if (dialog == null) {
			news = WhatsNew.fresh();
			if (!news.isEmpty()) {
				dialog = "news";
			}
		}

		ImGui.pushStyleVar(1, 1.0f);
		// Disables the whole main window while a dialog or sign-in wait shows, so only the second
		// window drawn after end stays interactive.
		ImGui.beginDisabled(dialog != null || AccountFlow.waiting());
		int mid = field_22789 / 2;
		int centre = field_22790 / 4 + 48;
		float x = scale(mid - 100);
		// Evaluates to floor(61.4) = 61.
		float y0 = (float) Math.floor(108.4f - 47.0f);
		ImGui.pushFont(Im.huge);
		float wordWidth = ImGui.calcTextSize("Crescent").x;
		ImGui.popFont();
		float logoWidth = 46.0f;
		// Centres logo, 12 gap and word together across the display width.
		float logoX = (float) Math.floor((width - logoWidth - 12.0f - wordWidth) / 2.0f);
		float logoY = y0 + 4.0f;
		long image = DrawUtil.texture(class_2960.method_60655("crescent", "textures/gui/logo.png"));
		if (image != 0L) {
			CrescentUi.titleImage(ImGui.getWindowDrawList(), image, logoX, logoY, logoX + logoWidth,
					logoY + logoWidth, 0.0f, 0.0f, 1.0f, 1.0f, DrawUtil.color(Im.INK));
		}
		CrescentUi.titleWord(Im.huge, logoX + logoWidth + 12.0f, y0, Im.INK, "Crescent");

		if (button("Singleplayer", x, scale(centre), 340f)) {
			m.method_1507(new class_526(this));
		}

		if (button("Multiplayer", x, scale(centre + 24), 340f)) {
			m.method_1507(new class_500(this));
		}

		if (button("Crescent menu", x, scale(centre + 48), 340f)) {
			m.method_1507(ClickGuiFacade.openDefaultScreen());
		}

		// centre now sits on the Crescent menu row; the pre-increment in the loop puts each added
		// button one 24-unit row lower.
		centre += 48;
		class_4264 pressed = null;
		// Only enabled buttons (field_22763) count, and if several report a click the last one
		// wins; press runs after the loop finishes.
		for (class_4264 b : added) {
			if (button(b.method_25369().getString(), x, scale(centre += 24), 340f)
					&& b.field_22763) {
				pressed = b;
			}
		}

		if (pressed != null) {
			press(pressed);
		}
		// Continuing the example, centre ends at 216 + 48 = 264, so the bottom row sits at
		// scale(300) = 510.
		float edge = scale(centre + 36);
		if (button("language", "globe", scale(mid - 124), edge, 34f)) {
			m.method_1507(new class_426(this, m.field_1690, m.method_1526()));
		}

		if (button("Options", x, edge, scale(98))) {
			m.method_1507(new class_429(this, m.field_1690));
		}

		if (button("Quit Game", scale(mid + 2), edge, scale(98))) {
			m.method_1592();
		}

		if (button("accessibility", "accessibility", scale(mid + 104), edge, 34f)) {
			m.method_1507(new class_4189(this, m.field_1690));
		}

		// Wardrobe appears only when figurePlace finds room, 98 wide and centred 8 below the
		// figure's base.
		int[] place = figurePlace();
		if (place != null && button("Wardrobe", scale(place[0] - 49), scale(place[1] + 8), scale(98))) {
			m.method_1507(ClickGuiFacade.openConfigsScreen());
		}

		CrescentUi.titleFooter(14.0f, height - 28.0f, DrawUtil.color(Im.SUB),
				TitleHome.versionLine(), true);
		String copyright = "Copyright Mojang AB. Do not distribute!";
		String legal = "Crescent Client is not affiliated with Mojang AB.";
		CrescentUi.titleFooter(width - 14.0f - DrawUtil.textWidth(Im.mc, copyright), height - 46.0f,
				DrawUtil.color(Im.SUB), copyright, true);
		CrescentUi.titleFooter(width - 14.0f - DrawUtil.textWidth(Im.mc, legal), height - 28.0f,
				DrawUtil.color(Im.MUTE), legal, true);
		switcher();
		ImGui.endDisabled();
		ImGui.popStyleVar();
		ImGui.end();
		// Drawn after the main window ends so it is not disabled; a sign-in wait takes precedence
		// over either dialog.
		if (AccountFlow.waiting() || dialog != null) {
			ImGui.setNextWindowPos(0.0f, 0.0f);
			ImGui.setNextWindowSize(width, height);
			ImGui.begin("title dialog", 431);
			if (AccountFlow.waiting()) {
				signIn(width, height);
			} else if ("update".equals(dialog)) {
				update(width, height);
			} else {
				news(width, height);
			}

			ImGui.end();
		}
		esc = false;
	}

	@Override
	protected boolean key(int key) {
		// Only key 256 is handled, and it returns true only while a dialog or wait is showing;
		// otherwise the method returns false.
		if (key != 256) {
			return false;
		}
		if (dialog != null || AccountFlow.waiting()) {
			esc = true;
			return true;
		}
		return false;
	}

	private static void card(float x, float y, float w, float h) {
		var dl = ImGui.getWindowDrawList();
		DrawUtil.fillRounded(dl, x, y, x + w, y + h, DrawUtil.color(Im.POP), 14.0f);
		DrawUtil.strokeRounded(dl, x, y, x + w, y + h, DrawUtil.whiteAlpha(0.16f), 14.0f);
	}

	/**
	 * Greedy wrap: words join a line until the next would exceed width. The first word of a line
	 * is kept even if too wide, and empty text yields one empty line.
	 */
	private static List<String> wrap(String text, float width) {
		List<String> lines = new ArrayList<>();
		String line = "";
		for (String word : text.split(" ")) {
			String t = line.isEmpty() ? word : line + " " + word;
			if (line.isEmpty() || DrawUtil.textWidth(Im.mc, t) <= width) {
				line = t;
			} else {
				lines.add(line);
				line = word;
			}
		}

		lines.add(line);
		return lines;
	}

	/**
	 * Returns the y below the last line so callers can chain paragraphs.
	 */
	private static float drawParagraph(List<String> lines, float x, float y, float width,
			boolean center) {
		for (String line : lines) {
			float drawX =
					center ? x
							+ Centering.offset(width, DrawUtil.textWidth(Im.mc, line))
							: x;
			DrawUtil.drawText(drawX, y, DrawUtil.color(Im.SUB), line, false);
			y += LINE;
		}
		return y;
	}

	private static void heading(float x, float y, String title) {
		DrawUtil.drawText(x, y, DrawUtil.color(Im.INK), title, true);
	}

	private static boolean dialogButton(String label, float x, float y, boolean primary) {
		return ImLayout.button(label + "##dialog", x, y, HALF, H, primary, true);
	}

	private void update(float width, float height) {
		List<String> lines = wrap("Downloaded and verified. It applies the next time you launch.", W);
		// 49.3 is the heading area (20 + LINE + 14), matching where the paragraph starts, then
		// text, an 18 gap, the button and a 20 margin.
		float cardHeight = 49.3f + lines.size() * LINE + 18.0f + H + 20.0f;
		// Rounds the card origin to whole pixels.
		float cx = Math.round((width - DIALOG) / 2.0f);
		float cy = Math.round((height - cardHeight) / 2.0f);
		card(cx, cy, DIALOG, cardHeight);
		heading(cx + 20.0f, cy + 20.0f, "Crescent update ready");
		float textY = drawParagraph(lines, cx + 20.0f,
				cy + 20.0f + LINE + 14.0f, W, false);
		float ry = textY + 18.0f;
		if (dialogButton("Later", cx + 20.0f, ry, false)
				|| esc) {
			dialog = null;
			ScreenOverlay.dismiss();
		}

		if (dialogButton("Update", cx + 20.0f + W - HALF,
				ry, true)) {
			class_310.method_1551().method_1592();
		}
	}

	private static int glyphWidth(String glyph) {
		return Math.round(DrawUtil.textWidth(Im.mc,
				glyph) / 1.7f);
	}

	/**
	 * Returns text unchanged when it fits; otherwise the longest prefix of whole words within max.
	 */
	private static String fit(String text, float max) {
		if (DrawUtil.textWidth(Im.mc, text) <= max) {
			return text;
		}
		String line = "";
		for (String word : text.split(" ")) {
			String t = line.isEmpty() ? word : line + " " + word;
			if (DrawUtil.textWidth(Im.mc, t + "") > max) {
				break;
			}
			line = t;
		}

		// If even the first word is too wide, characters are cut from the end until it fits or one
		// character remains.
		if (line.isEmpty()) {
			for (line = text; line.length() > 1 && DrawUtil.textWidth(Im.mc, line + "") > max;) {
				line = line.substring(0, line.length() - 1);
			}
		}

		return line.replaceAll("", "") + "";
	}

	private void news(float width, float height) {
		int limit = 6;
		int shown = 0;
		// total counts every bullet, including those past the cap, for the "more" line.
		int total = 0;
		for (WhatsNew.Feature feature : news) {
			total += feature.lines().size();
		}

		List<String> titles = new ArrayList<>();
		List<List<List<String>>> features = new ArrayList<>();
		// The base of 123.3 is the heading area (20 + LINE + 16) plus the 18 gap, the button and
		// the 20 margin.
		float cardHeight = 123.3f;
		String more = null;
		for (WhatsNew.Feature feature : news) {
			// Once six bullets are shown, later features are skipped entirely; a feature reached
			// before that keeps its title even if some of its bullets are dropped.
			if (shown < limit) {
				List<List<String>> paragraphs = new ArrayList<>();
				for (String rawBullet : feature.lines()) {
					if (shown >= limit) {
						break;
					}
					List<String> p = wrap(rawBullet, W);
					// Bullets wrapping past two lines keep only the first two, trimming the second
					// one character at a time until it fits W.
					if (p.size() > 2) {
						String line0 = p.get(1);
						while (line0.length() > 1
								&& DrawUtil.textWidth(Im.mc,
										line0 + "") > W) {
							line0 = line0.substring(0, line0.length() - 1);
						}
						p = List.of(p.get(0), line0 + "");
					}

					paragraphs.add(p);
					shown++;
					// Each bullet adds a 4 gap plus its lines, matching the y + 4.0f step when
					// drawing.
					cardHeight += 4.0f + p.size() * LINE;
				}

				// Each title adds LINE, and every title after the first adds 17 for the separator,
				// as the drawing loop does.
				cardHeight += (titles.isEmpty() ? 0 : 17) + LINE;
				titles.add(feature.title());
				features.add(paragraphs);
			}
		}

		// E.g. features with 4 and 3 bullets give total 7 and shown 6, so "+1 more in the full
		// changelog".
		if (total > shown) {
			more = "+" + (total - shown) + " more in the full changelog";
		}

		if (more != null) {
			cardHeight += 21.3f;
		}

		float cx = Math.round((width - DIALOG) / 2.0f);
		float cy = Math.round((height - cardHeight) / 2.0f);
		card(cx, cy, DIALOG, cardHeight);
		heading(cx + 20.0f, cy + 20.0f, "What's new");
		float y = cy + 20.0f + LINE + 16.0f;
		for (int i = 0; i < titles.size(); i++) {
			if (i > 0) {
				ImGui.getWindowDrawList().addLine(cx + 20.0f, y + 8.0f, cx + DIALOG - 20.0f, y + 8.0f,
						DrawUtil.whiteAlpha(0.06f));
				y += 17f;
			}

			heading(cx + 20.0f, y, titles.get(i));
			y += LINE;
			for (List<String> paragraph : features.get(i)) {
				y = drawParagraph(paragraph, cx + 20.0f, y + 4.0f, W, false);
			}
		}

		if (more != null) {
			DrawUtil.drawText(cx + 20.0f, y + 6.0f, DrawUtil.color(Im.MUTE), more, false);
			y += 21.3f;
		}

		float ry = y + 18.0f;
		// Clears dialog before passing a new ChangelogScreen to method_1507.
		if (dialogButton("Full changelog", cx + 20.0f, ry, false)) {
			dialog = null;
			class_310.method_1551().method_1507(new ChangelogScreen());
		}

		if (dialogButton("Got it", cx + 20.0f + W - HALF, ry, true) || esc) {
			dialog = null;
		}

	}

	private void signIn(float width, float height) {
		List<String> lines = wrap(
				"A sign-in page has opened in your browser. Approve it there and this closes on its own.", W);
		String status = Accounts.status();
		boolean failed = Accounts.statusFailed() && !status.isEmpty();
		// 82 reserves the icon area above the title, followed by LINE + 12 before the paragraph.
		float cardHeight = 82.0f + LINE + 12.0f + lines.size() * LINE
				+ (failed ? 21.3f : 0f) + 18.0f + H + 20.0f;
		float cx = Math.round((width - DIALOG) / 2.0f);
		float cy = Math.round((height - cardHeight) / 2.0f);
		card(cx, cy, DIALOG, cardHeight);
		var dl = ImGui.getWindowDrawList();
		// Four 20-square tiles with a 4 gap span 44, so starting at cx+168 centres them: 168 + 22
		// = 190 = DIALOG / 2.
		float ix = cx + 168f;
		float iy = cy + 24.0f;
		DrawUtil.fill(dl, ix, iy, ix + 20.0f, iy + 20.0f,
				ImGui.getColorU32(0.949f, 0.314f, 0.133f, 1.0f));
		DrawUtil.fill(dl, ix + 24.0f, iy, ix + 44.0f, iy + 20.0f,
				ImGui.getColorU32(0.498f, 0.729f, 0.0f, 1.0f));
		DrawUtil.fill(dl, ix, iy + 24.0f, ix + 20.0f, iy + 44.0f,
				ImGui.getColorU32(0.0f, 0.643f, 0.937f, 1.0f));
		DrawUtil.fill(dl, ix + 24.0f, iy + 24.0f, ix + 44.0f, iy + 44.0f,
				ImGui.getColorU32(1.0f, 0.725f, 0.0f, 1.0f));
		String title = "Sign in with Microsoft";
		heading(cx + Centering.offset(DIALOG, DrawUtil.textWidth(Im.mc,
				title)), cy + 82.0f, title);
		float y = drawParagraph(lines, cx + 20.0f,
				cy + 82.0f + LINE + 12.0f, W, true);
		float ry = y;
		// The status line appears only when statusFailed is true and the text is non-empty,
		// matching the 21.3 reserved above.
		if (failed) {
			DrawUtil.drawText(cx + Centering.offset(DIALOG, DrawUtil.textWidth(Im.mc,
					status)), ry + 6.0f, DrawUtil.color(Im.DANGER), status, false);
			ry += 21.3f;
		}

		ry += 18.0f;
		// Cancel or esc calls AccountFlow.cancel; draw keeps showing this dialog while
		// AccountFlow.waiting() is true.
		if (dialogButton("Cancel", cx + 20.0f, ry, false)
				|| esc) {
			AccountFlow.cancel();
		}

		if (dialogButton("Open page again", cx + 20.0f + W - HALF, ry, true)) {
			AccountFlow.reopen();
		}

	}

	private void switcher() {
		var m = class_310.method_1551();
		float w = scale(150);
		// The bar is 150 wide and ends 8 units from the right, at field_22789 - 8.
		float x = scale(field_22789 - 158);
		float y = scale(8);
		ImGui.setCursorScreenPos(x, y);
		// The click is captured before drawing but the toggle is applied after, so this frame
		// draws with the old state.
		boolean clicked = ImGui.invisibleButton("account", w,
				H);
		// t stays 1 while the panel is open, keeping the bar highlighted; otherwise it follows the
		// hover amount.
		float t = this.accounts ? 1.0f : DrawUtil.hoverAmount();
		var dl = ImGui.getWindowDrawList();
		DrawUtil.fillRounded(dl, x, y, x + w, y + H,
				DrawUtil.color(DrawUtil.mix(Im.QUIET, Im.QUIET_HI, t)), 8.0f);
		DrawUtil.strokeRounded(dl, x, y, x + w, y + H, DrawUtil.whiteAlpha(0.16f), 8.0f);
		UUID current = Accounts.current();
		DrawUtil.drawAvatar(current, x + scale(4), y + scale(4),
				scale(12));
		// glyphWidth divides the drawn width by 1.7, returning it to layout units so the name
		// budget shrinks by the label's width.
		DrawUtil.drawText(x + scale(21), y + Centering.textOffset(H), DrawUtil.color(Im.INK),
				fit(m.method_1548().method_1676(),
						scale(117 - glyphWidth("Switch"))),
				true);
		DrawUtil.drawText(x + scale(144 - glyphWidth("Switch")), y + Centering.textOffset(H),
				DrawUtil.color(DrawUtil.mix(Im.MUTE, Im.SUB, t)), "Switch", false);
		if (clicked) {
			this.accounts = !this.accounts;
		}

		if (!this.accounts) {
			return;
		}

		List<Accounts.Saved> list = Accounts.all();
		String status = Accounts.status();
		List<String> notes;
		if (status == null || status.isEmpty()) {
			notes = List.of();
		} else {
			notes = wrap(status, w - scale(12));
		}

		// Height in layout units: pads, 22 per account, 20 for the add button, and 3 + 10 per note
		// line; two accounts and no notes give 76, or 129.2 scaled.
		int rows = 4 + 22 * list.size() + 4 + 20 + (notes.isEmpty() ? 0 : 3 + 10 * notes.size()) + 4;
		float panelX = x;
		float panelY = y + H + scale(2);
		float right = x + w;
		float bottom = panelY + scale(rows);
		DrawUtil.fillRounded(dl, panelX, panelY, right, bottom,
				ImGui.getColorU32(0.04f, 0.047f, 0.07f, 0.94f), 8.0f);
		DrawUtil.strokeRounded(dl, panelX, panelY, right, bottom, DrawUtil.whiteAlpha(0.16f), 8.0f);
		float innerX = x + scale(4);
		float innerWidth = w - scale(8);
		float rowHeight = scale(22);
		float ry = panelY + scale(4);
		for (Accounts.Saved account : list) {
			boolean active = account.uuid().equals(current);
			// The active account is excluded from hover, switching and removal.
			boolean rowHover = !active && ImGui.isWindowHovered() && ImGui.isMouseHoveringRect(innerX, ry, innerX + innerWidth, ry + rowHeight);
			ImGui.setCursorScreenPos(innerX, ry);
			// The row button stops 20 short to leave room for the remove button; clicks are
			// ignored while AccountFlow.working(), and switching closes the panel.
			if (!active && ImGui.invisibleButton("acct" + account.uuid(), innerWidth - scale(20), rowHeight) && !AccountFlow.working()) {
				AccountFlow.switchTo(account);
				this.accounts = false;
			}

			if (active || rowHover) {
				DrawUtil.fillRounded(dl, innerX, ry, innerX + innerWidth, ry + rowHeight, DrawUtil.color(active ? Im.QUIET : Im.QUIET_HI), 6.0f);
			}

			DrawUtil.drawAvatar(account.uuid(), innerX + scale(4), ry + scale(4), scale(14));
			String action = active ? "Signed in" : "Switch";
			DrawUtil.drawText(innerX + scale(22), ry + Centering.textOffset(rowHeight),
					DrawUtil.color(Im.INK),
					fit(account.name(),
							scale(112 - glyphWidth(action))),
					true);
			// On hovered rows the remove button replaces the action label.
			if (rowHover) {
				float dropX = innerX + innerWidth - scale(18);
				float dropY = ry + scale(4);
				ImGui.setCursorScreenPos(dropX, dropY);
				boolean drop = ImGui.invisibleButton("drop" + account.uuid(), scale(14), scale(14));
				boolean dropHover = ImGui.isItemHovered();
				if (dropHover) {
					DrawUtil.fillRounded(dl, dropX, dropY, dropX + scale(14), dropY + scale(14),
							DrawUtil.color(Im.DANGER, 0.22f), 4.0f);
				}
				DrawUtil.drawIcon("close", dropX + scale(3), dropY + scale(3), scale(8), dropHover ? Im.DANGER : Im.SUB);
				if (drop) {
					Accounts.remove(account.uuid());
				}

			} else {
				DrawUtil.drawText(innerX + scale(138 - glyphWidth(action)), ry + Centering.textOffset(rowHeight),
						DrawUtil.color(Im.MUTE), action, false);
			}

			ry += rowHeight;
		}

		ry += scale(4);
		// Ignored while AccountFlow.working(); starting an add closes the panel.
		if (ImLayout.button("", innerX, ry, innerWidth, H, false, true) && !AccountFlow.working()) {
			AccountFlow.beginAdd();
			this.accounts = false;
		}

		// Status lines sit 23 below the add row and 10 apart, drawn in DANGER when the status
		// failed, else MUTE.
		for (int i = 0; i < notes.size(); i++) {
			DrawUtil.drawText(innerX + scale(2), ry + scale(23 + 10 * i),
					DrawUtil.color(Accounts.statusFailed()
							? Im.DANGER : Im.MUTE),
					notes.get(i), false);
		}

	}
}
