/*
 * Lays out two extra HUD elements. Each is placed relative to a reference point on the screen: the
 * horizontal centre, and either the vertical centre or 68 units above the bottom edge. Each is
 * then shifted by its own offset and scaled by its own HUD scale. The module hands both elements
 * to the HUD system through extraHuds and saves or restores their offsets as JSON properties.
 * Drawing must be wrapped in beginRender and endRender, because only endRender pops the transform
 * that beginRender pushes.
 */
package com.ralrorio.vexport.modules;

import com.ralrorio.crypto.StringDecoder;
import com.ralrorio.core.module.Module;
import com.ralrorio.core.module.ModuleCategory;
import com.ralrorio.core.module.HudElement;
import com.ralrorio.core.module.HudProvider;
import com.google.gson.JsonObject;

import java.util.List;

import net.minecraft.class_332;

/** Positions and scales extra HUD elements. */
public final class HudLayoutModule extends Module implements HudProvider {

	public static HudLayoutModule instance;

	public final ScaledHud primaryHud   = new ScaledHud(StringDecoder.decode(""), 240,  76, 0.5f, 0.5f, false);
	public final ScaledHud secondaryHud = new ScaledHud(StringDecoder.decode(""), 200,  14, 0.5f, 0.5f, true);

	/**
	 * Static and volatile so isHudActive can be read without an instance; only onEnable and
	 * onDisable set it.
	 */
	private static volatile boolean hudActive = false;

	public HudLayoutModule() {
		super(StringDecoder.decode(""), StringDecoder.decode(""), ModuleCategory.HUD, false);
		instance = this;
	}

	public static boolean isHudActive() {
		return hudActive;
	}

	@Override
	public void onEnable() {
		hudActive = true;
	}
	@Override
	public void onDisable() {
		hudActive = false;
	}

	@Override
	public List<HudElement> extraHuds() {
		return List.of(primaryHud, secondaryHud);
	}

	@Override
	public void writeExtra(JsonObject o) {
		o.addProperty(StringDecoder.decode(""), primaryHud.offsetX);
		o.addProperty(StringDecoder.decode(""), primaryHud.offsetY);
		o.addProperty(StringDecoder.decode(""), secondaryHud.offsetX);
		o.addProperty(StringDecoder.decode(""), secondaryHud.offsetY);
	}

	@Override
	public void readExtra(JsonObject o) {
		// Each offset is overwritten only when its key is present, so a save without that key
		// keeps the current value.
		if (o.has(StringDecoder.decode(""))) primaryHud.offsetX = o.get(StringDecoder.decode("")).getAsInt();
		if (o.has(StringDecoder.decode(""))) primaryHud.offsetY = o.get(StringDecoder.decode("")).getAsInt();
		if (o.has(StringDecoder.decode(""))) secondaryHud.offsetX = o.get(StringDecoder.decode("")).getAsInt();
		if (o.has(StringDecoder.decode(""))) secondaryHud.offsetY = o.get(StringDecoder.decode("")).getAsInt();
	}

	public final class ScaledHud implements HudElement {
		private final String elementKey;
		private final int baseWidth, baseHeight;
		private final float anchorX, anchorY;
		private final boolean bottomAnchored;
		int offsetX = 0, offsetY = 0;
		/**
		 * halfW and baseY use these defaults until the first beginRender replaces them with the
		 * values read from the context.
		 */
		private int sourceWidth = 427, sourceHeight = 240;

		ScaledHud(String elementKey, int baseWidth, int baseHeight, float anchorX, float anchorY, boolean bottomAnchored) {
			this.elementKey = elementKey;
			this.baseWidth = baseWidth;
			this.baseHeight = baseHeight;
			this.anchorX = anchorX;
			this.anchorY = anchorY;
			this.bottomAnchored = bottomAnchored;
		}

		private float halfW() { return sourceWidth  / 2f; }
		/**
		 * With a height of 240, the reference line is 172 when bottom-anchored and 120 otherwise.
		 */
		private float baseY() { return bottomAnchored ? sourceHeight - 68f : sourceHeight / 2f; }

		public void beginRender(class_332 ctx) {
			sourceWidth  = ctx.method_51421();
			sourceHeight = ctx.method_51443();
			float s = getHudScale();
			ctx.method_51448().pushMatrix();
			// Translate, scale, then translate back, so scaling pivots on the reference point and
			// the whole result is moved by the offset.
			ctx.method_51448().translate(halfW() + offsetX, baseY() + offsetY);
			ctx.method_51448().scale(s, s);
			ctx.method_51448().translate(-halfW(), -baseY());
		}

		public void endRender(class_332 ctx) {
			ctx.method_51448().popMatrix();
		}

		@Override public int getHudX() {
			// Example: a width of 427 gives halfW 213.5; with baseWidth 240, anchor 0.5, scale 1
			// and no offset, 213.5 minus 120 is 93.5, which rounds to 94.
			return Math.round(halfW() + offsetX - baseWidth * anchorX * getHudScale());
		}
		@Override public int getHudY() {
			return Math.round(baseY() + offsetY - baseHeight * anchorY * getHudScale());
		}
		@Override public void setHudPos(int x, int y) {
			// Shifts each offset by the gap between the requested and current position, so getHudX
			// and getHudY then return about x and y, up to rounding.
			offsetX += x - getHudX();
			offsetY += y - getHudY();
		}
		@Override public int[] getLastBounds() {
			float s = getHudScale();
			return new int[]{ getHudX(), getHudY(), Math.round(baseWidth * s), Math.round(baseHeight * s) };
		}
		@Override public void resetHudPos() {
			offsetX = 0;
			offsetY = 0;
			setHudScale(1f);
			setHudEnabled(false);
		}
		@Override public boolean isHudPinned()   { return true; }
		@Override public boolean isHudUnscaled() { return true; }
		@Override public String hudKey()         { return elementKey; }

		/** Flagged "hidden unless editing" and the HUD editor is closed. */
		public boolean isHidden() {
			return isHudEnabled() && !com.ralrorio.core.gui.hud.HudManager.isEditorOpen();
		}
	}
}
