package com.ralrorio.core.hud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * The user's item highlights: one look per item id. Kept in the highlight module's extra config
 * (write/read) and looked up for every hotbar and container slot (getHighlight).
 */
public final class HudManager {
	private static final Map<String, ItemHighlights.Highlight> HIGHLIGHTS = new LinkedHashMap<>();

	private HudManager() {
	}

	public static boolean isEmpty() {
		return HIGHLIGHTS.isEmpty();
	}

	public static Map<String, ItemHighlights.Highlight> getHighlights() {
		return Collections.unmodifiableMap(HIGHLIGHTS);
	}

	/** the highlight for the stack's item, or null when the stack is empty or its item has none */
	public static ItemHighlights.Highlight getHighlight(class_1799 stack) {
		if (stack == null || stack.method_7960() || HIGHLIGHTS.isEmpty()) {
			return null;
		}
		class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
		return id == null ? null : HIGHLIGHTS.get(id.toString());
	}

	public static void setHighlight(String itemId, ItemHighlights.Highlight highlight) {
		if (highlight == null) {
			HIGHLIGHTS.remove(itemId);
		} else {
			HIGHLIGHTS.put(itemId, highlight);
		}
	}

	public static void write(JsonObject root) {
		JsonObject out = new JsonObject();
		for (Map.Entry<String, ItemHighlights.Highlight> e : HIGHLIGHTS.entrySet()) {
			ItemHighlights.Highlight h = e.getValue();
			JsonObject o = new JsonObject();
			o.addProperty("style", h.style().name());
			o.addProperty("rgb", h.rgb());
			o.addProperty("pulse", h.pulse());
			out.add(e.getKey(), o);
		}
		root.add("highlights", out);
	}

	/** replaces the highlights with those in root; entries that do not parse are skipped */
	public static void read(JsonObject root) {
		HIGHLIGHTS.clear();
		if (root == null || !root.has("highlights") || !root.get("highlights").isJsonObject()) {
			return;
		}
		ItemHighlights.Highlight def = ItemHighlights.Highlight.DEFAULT;
		for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("highlights").entrySet()) {
			if (!e.getValue().isJsonObject()) {
				continue;
			}
			JsonObject o = e.getValue().getAsJsonObject();
			try {
				Guard style = o.has("style") ? Guard.valueOf(o.get("style").getAsString()) : def.style();
				int rgb = o.has("rgb") ? o.get("rgb").getAsInt() & 0xFFFFFF : def.rgb();
				double pulse = o.has("pulse") ? o.get("pulse").getAsDouble() : def.pulse();
				HIGHLIGHTS.put(e.getKey(), new ItemHighlights.Highlight(style, rgb, pulse));
			} catch (RuntimeException ignored) {
				// a bad entry is dropped, the rest still load
			}
		}
	}
}
