/*
 * Draws a player's cape as stacked layers, but only when the cape id maps to a registered group
 * with at least two layers; otherwise render returns false and nothing is drawn here. Each layer
 * is queued with a render type chosen by its pass, a light value and a tint. A blended animation
 * whose current and next frames differ is drawn twice, with the tint's alpha split between the two
 * frames by blend progress. Non-base layers are registered with CapeFilter and drawn only when
 * CapeFilter.loadCape accepts the texture.
 */
package com.ralrorio.core.cosmetics.renderer.cape;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_572;
import net.minecraft.class_8685;

/**
 * Renders capes on players using registered cape layer groups.
 * <p>
 * Handles:
 * - Animated cape layers (frame-by-frame or crossfaded frames)
 * - Overlay/emissive/glow layers submitted as additional cape draws
 * - Color tinting for color-modulated layers
 */
public final class CapeRenderer {
	private static final int FULL_BRIGHT;
	private static final long[] keys;
	private static final Integer[] decodeCache;
	private static final long timeScale;

	static {
		// Unpacks the key table used by decodeInt from 8-byte big-endian words.
		long[] words = new long[3];
		try {
			long mask = 8764311052581199076L;
			String packed = "";
			int length = "".length();
			int index = 0;
			int start = 0;
			do {
				byte[] bytes = packed.substring(start, start + 8).getBytes("");
				words[index++] = ((bytes[0] & 0xFFL) << 56 | (bytes[1] & 0xFFL) << 48 | (bytes[2] & 0xFFL) << 40
						| (bytes[3] & 0xFFL) << 32 | (bytes[4] & 0xFFL) << 24 | (bytes[5] & 0xFFL) << 16
						| (bytes[6] & 0xFFL) << 8 | bytes[7] & 0xFFL) ^ mask;
				start += 8;
			} while (start < length);
		} catch (Throwable thrown) {
			throw CapeRenderer.sneakyThrow(thrown);
		}
		keys = words;
		decodeCache = new Integer[3];
		FULL_BRIGHT = decodeInt(2632, 2884654509691443400L);
		// nanoseconds to milliseconds
		timeScale = 1_000_000L;
	}

	private CapeRenderer() {
	}

	/**
	 * Stores each computed value in decodeCache by slot, so repeated calls with the same index and
	 * salt reuse the cached Integer.
	 */
	private static int decodeInt(int index, long salt) {
		int slot = index ^ (int) (salt & 0x7FFFL) ^ 0x1280;
		if (decodeCache[slot] == null) {
			decodeCache[slot] = (int) (keys[slot] ^ salt);
		}
		return decodeCache[slot];
	}

	/**
	 * Render a cape for a player using registered cape data.
	 * Returns true if custom rendering was applied.
	 */
	public static boolean render(class_4587 stack, class_11659 queue, int light, class_10055 playerState,
								 class_572<class_10055> model) {
		if (!playerState.field_53532) {
			return false;
		}
		if (playerState.field_53333) {
			return false;
		}
		if (playerState.field_53418.method_31574(class_1802.field_8833)) {
			return false;
		}
		class_8685 skinTextures = playerState.field_53520;
		if (skinTextures.comp_1627() == null) {
			return false;
		}
		class_2960 capeId = skinTextures.comp_1627().comp_3627();
		CapeLayerGroup entry = CapeRegistry.getCape(capeId);
		if (entry == null) {
			return false;
		}
		// Single-layer groups get no custom drawing here, so render returns false for them.
		if (entry.getLayers().size() < 2) {
			return false;
		}
		// One millisecond timestamp from the monotonic clock is shared by every layer, so frames
		// and colors of all layers stay in step within a draw.
		long now = System.nanoTime() / timeScale;
		// Combines a player field with the cape id's hash, so the seed passed to the animation
		// methods varies by player as well as by cape.
		int seed = playerState.field_53528 * 31 + capeId.hashCode();
		// The stack is pushed once for all layers and popped once after the loop; every path that
		// reaches this push also reaches the pop.
		stack.method_22903();
		for (CapeAnimation animation : entry.getLayers()) {
			CapeLayer.FrameBlend blend;
			CapeLayerPass layer;
			if (animation.getLayer() != CapeLayerPass.BASE) {
				CapeFilter.register(animation);
			}
			layer = animation.getLayer();
			// emissive and glow layers use their own light value instead of the world light
			int lightValue = layer == CapeLayerPass.EMISSIVE || layer == CapeLayerPass.GLOW
					? decodeInt(22343, 7732770109259924934L) : light;
			// Non-blended animations, or ones with a single frame, take one draw of the current
			// frame and skip the crossfade below.
			if (animation.isBlend() && animation.getFrames().size() > 1) {
				blend = animation.frameBlendAt(now, seed);
			} else {
				CapeRenderer.submit(queue, model, playerState, stack, animation, animation.currentFrame(now, seed),
						lightValue, animation.colorAt(now, seed));
				continue;
			}
			int tint = animation.colorAt(now, seed);
			// When both blend frames are the same texture, one draw with the full tint replaces
			// two partial-alpha draws.
			if (blend.current().equals(blend.next())) {
				CapeRenderer.submit(queue, model, playerState, stack, animation, blend.current(), lightValue, tint);
				continue;
			}
			// The tint's alpha is split by progress: with alpha 200 and progress 0.25, the current
			// frame gets round(200 × 0.75) = 150 and the next frame gets round(200 × 0.25) = 50. A
			// share that rounds to 0 is not drawn.
			int alpha = tint >>> 24 & 0xFF;
			int rgb = tint & decodeInt(3099, 5528969212092391065L);
			int fadeOut = Math.round(alpha * (1.0f - blend.progress()));
			if (fadeOut > 0) {
				CapeRenderer.submit(queue, model, playerState, stack, animation, blend.current(), lightValue,
						fadeOut << 24 | rgb);
			}
			if ((fadeOut = Math.round(alpha * blend.progress())) <= 0) continue;
			CapeRenderer.submit(queue, model, playerState, stack, animation, blend.next(), lightValue,
					fadeOut << 24 | rgb);
		}
		stack.method_22909();
		return true;
	}

	private static void submit(class_11659 queue, class_572<class_10055> model, class_10055 playerState,
							   class_4587 stack, CapeAnimation animation, class_2960 texture, int light, int color) {
		// Base layers are always queued; other passes are dropped when CapeFilter.loadCape rejects
		// the texture.
		if (animation.getLayer() != CapeLayerPass.BASE && !CapeFilter.loadCape(texture)) {
			return;
		}
		queue.method_73490(model, playerState, stack, CapeRenderer.renderLayer(animation, texture), light,
				class_4608.field_21444, color, null, playerState.field_61821, null);
	}

	/**
	 * Emissive and glow share one render type, overlay uses method_76000, and base uses
	 * method_76000 only when its alpha is below 0.999, otherwise method_75982.
	 */
	private static class_1921 renderLayer(CapeAnimation animation, class_2960 texture) {
		return switch (animation.getLayer()) {
			case EMISSIVE, GLOW -> class_12249.method_76016(texture);
			case BASE -> {
				if (animation.getAlpha() < 0.999f) {
					yield class_12249.method_76000(texture);
				}
				yield class_12249.method_75982(texture);
			}
			case OVERLAY -> class_12249.method_76000(texture);
		};
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
