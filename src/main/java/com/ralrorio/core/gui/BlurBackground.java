package com.ralrorio.core.gui;

import com.ralrorio.core.Crescent;
import com.ralrorio.strings.StringDecoder;

import java.io.InputStream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Centered image behind the panel, with a soft radial glow behind it and a
 * progress bar below it.
 */
public final class BlurBackground {
	private BlurBackground() {
	}

	private static final class_2960 BLUR_TEXTURE;
	private static final class_2960 BACKGROUND_TEXTURE;

	private static class_1011 blurImage;
	private static boolean blurReady;
	private static int cachedSize = -1;
	private static boolean glowReady;

	private static long startTime;
	private static long lastTick;

	private static int computeBlurSize(int width, int height) {
		int scale = Math.max(1, class_310.method_1551().method_22683().method_4495());
		int guiExtent = Math.min(width, height);
		float desired = guiExtent * 0.12F;
		int maxForBlurRadius = 500 / scale;
		int limit = Math.min(Math.round(desired), maxForBlurRadius);
		return Math.max(40, limit);
	}

	private static int getVerticalOffset(int screenHeight, int blurSize) {
		int centeredTop = screenHeight / 2 - blurSize / 2;
		return centeredTop - Math.round(blurSize * 0.42F);
	}

	private static int getScaledSize(int value) {
		int margin = 22;
		return Math.round(value * margin / 74.0F);
	}

	private static int getBorderWidth(int value) {
		int baseline = 4;
		int minimum = 2;
		return Math.max(minimum, Math.round(value * baseline / 74.0F));
	}

	/** Draws the dimmed background, the glow, the centered image and the progress bar. */
	public static void renderPanel(class_332 graphics, int width, int height, float blurAlpha, float animAlpha, float progressBar, float shadowAlpha, boolean reveal) {
		if (blurAlpha > 0.004F) {
			graphics.method_25294(0, 0, width, height, Theme.alpha(panelConst(17416, 753593847462905368L), Math.round(255.0F * blurAlpha)));
		}
		if (animAlpha <= 0.004F) {
			return;
		}
		class_310 mc = class_310.method_1551();
		long now = class_156.method_658();
		if (reveal && startTime == 0L) {
			startTime = now;
		}
		float p = 1.0F;
		float anim = animAlpha * p;
		int guiScale = Math.max(1, mc.method_22683().method_4495());
		int size = computeBlurSize(width, height);
		int centerX = width / 2;
		int top = getVerticalOffset(height, size);
		float zoom = 0.86F + 0.14F * p;
		float drawn = size * zoom;
		drawShadow(graphics, width, height, top + size / 2, anim);
		class_2960 texture = getBlurTexture(size * guiScale);
		if (texture != null) {
			drawScaledTexture(graphics, texture, size, guiScale, centerX - drawn / 2.0F, top + (size - drawn) / 2.0F, drawn, anim);
		}
		float fade = anim * shadowAlpha;
		if (fade <= 0.004F) {
			return;
		}
		int barWidth = Math.round(size * 220 / 74.0F);
		int barHeight = getBorderWidth(size);
		int barX = centerX - barWidth / 2;
		int barY = top + size + getScaledSize(size);
		Round.rect(graphics, barX, barY, barWidth, barHeight, barHeight / 2, Theme.alpha(panelConst(22944, 3614331218567879602L), Math.round(26.0F * fade)));
		int filled = Math.round(barWidth * clamp01(progressBar));
		for (int i = 0; i < filled; ++i) {
			int inset = barHeight > 2 && (i == 0 || i == filled - 1) ? 1 : 0;
			float frac = i / (float) Math.max(1, filled - 1);
			int color = Theme.alpha(Theme.mix(panelConst(7461, 420767355662737214L), panelConst(21168, 4352944119210660008L), frac), Math.round(255.0F * fade));
			graphics.method_25294(barX + i, barY + inset, barX + i + 1, barY + barHeight - inset, color);
		}
	}

	/** Always reports the overlay as visible. */
	public static boolean isVisible(class_332 graphics, int width, int height) {
		return true;
	}

	private static void drawScaledTexture(class_332 graphics, class_2960 texture, int imageSize, int guiScale, float x, float y, float drawSize, float alpha) {
		int drawAlpha = Math.round(255.0F * alpha);
		if (drawAlpha <= 0) {
			return;
		}
		Matrix3x2fStack matrices = graphics.method_51448();
		matrices.pushMatrix();
		matrices.translate(x, y);
		matrices.scale(drawSize / imageSize, drawSize / imageSize);
		graphics.method_25293(class_10799.field_56883, texture, 0, 0, 0.0F, 0.0F, imageSize, imageSize,
				imageSize * guiScale, imageSize * guiScale, imageSize * guiScale, imageSize * guiScale,
				Theme.alpha(-1, Math.min(255, drawAlpha)));
		matrices.popMatrix();
	}

	private static float clamp01(float value) {
		return Math.max(0.0F, Math.min(1.0F, value));
	}

	public static volatile boolean ready;
	public static boolean dirty;
	public static volatile boolean pending;
	private static long lastUpdate;
	private static float lastFade;
	private static final String NAME;
	private static final long INTERVAL;
	private static final String[] STRINGS;
	private static final long[] CONSTANT_KEYS;
	private static final Integer[] CONSTANT_CACHE;
	private static final int panelWidth;
	private static final int panelHeight;
	private static final int borderSize;
	private static final int cornerRadius;

	// Decodes the string table and the constant table.
	static {
		try {
			String[] decoded = new String[12];
			int count = 0;
			String packed = StringDecoder.decode("");
			int packedLength = packed.length();
			char chunkLength = '\u000b';
			int pos = -1;
			boolean secondPart = false;
			while (true) {
				pos++;
				char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
				for (int n = 0; n < chars.length; n++) {
					int xor;
					switch (n % 7) {
						case 0:
							xor = 36;
							break;
						case 1:
							xor = 74;
							break;
						case 2:
							xor = 76;
							break;
						case 3:
							xor = 74;
							break;
						case 4:
							xor = 102;
							break;
						case 5:
							xor = 43;
							break;
						default:
							xor = 52;
							break;
					}
					chars[n] = (char) (chars[n] ^ xor);
				}
				decoded[count++] = new String(chars).intern();
				if ((pos += chunkLength) < packedLength) {
					chunkLength = packed.charAt(pos);
					continue;
				}
				if (secondPart) {
					break;
				}
				packed = StringDecoder.decode("");
				packedLength = packed.length();
				chunkLength = '*';
				pos = -1;
				secondPart = true;
			}

			STRINGS = new String[]{StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode(""),
					StringDecoder.decode("")};
			NAME = STRINGS[10];

			long key = 5245142708450510503L;
			long[] values = new long[11];
			int valueCount = 0;
			String packedValues = StringDecoder.decode("");
			int valuesLength = packedValues.length();
			int offset = 0;
			boolean secondValues = false;
			while (true) {
				int blockStart = offset;
				offset += 8;
				byte[] bytes = packedValues.substring(blockStart, offset).getBytes(StringDecoder.decode(""));
				long block = (bytes[0] & 0xffL) << 56 | (bytes[1] & 0xffL) << 48
						| (bytes[2] & 0xffL) << 40 | (bytes[3] & 0xffL) << 32
						| (bytes[4] & 0xffL) << 24 | (bytes[5] & 0xffL) << 16
						| (bytes[6] & 0xffL) << 8 | bytes[7] & 0xffL;
				values[valueCount++] = block ^ key;
				if (offset >= valuesLength) {
					if (secondValues) {
						break;
					}
					packedValues = StringDecoder.decode("");
					valuesLength = packedValues.length();
					offset = 0;
					secondValues = true;
				}
			}
			CONSTANT_KEYS = values;
			CONSTANT_CACHE = new Integer[11];
			panelWidth = panelConst(10434, 8920152605661965009L);
			panelHeight = panelConst(29115, 6914832390616544173L);
			borderSize = panelConst(2846, 4598150149436016906L);
			cornerRadius = panelConst(3490, 4400872865135562677L);
			INTERVAL = 0x6c81294c84032b08L ^ 0x6c81294c84036528L;
			BLUR_TEXTURE = class_2960.method_60655(STRINGS[6], STRINGS[5]);
			BACKGROUND_TEXTURE = class_2960.method_60655(STRINGS[9], STRINGS[0]);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public static void clearCache() {
		dirty = false;
		pending = false;
		lastTick = 0L;
		if (blurImage != null) {
			blurImage.close();
			blurImage = null;
		}
		blurReady = false;
	}

	private static void drawShadow(class_332 graphics, int width, int height, int centerY, float interpolatedV) {
		if (!glowReady) {
			generateGlowImage();
		}

		int glowW = Math.round(width * 0.68F);
		int glowH = Math.round(height * 0.8F);
		int x = (width - glowW) / 2;
		int y = centerY - glowH / 2;
		int tintAlpha = Math.round(46.0F * interpolatedV);
		graphics.method_25293(class_10799.field_56883, BACKGROUND_TEXTURE, x, y, 0.0F, 0.0F, glowW, glowH, 128, 128, 128, 128, Theme.alpha(panelConst(23996, 5314018894306369445L), tintAlpha));
	}

	private static void generateGlowImage() {
		int size = 128;
		class_1011 shadow = new class_1011(class_1011.class_1012.field_4997, size, size, true);
		float center = (size - 1) / 2.0F;

		for (int x = 0; x < size; ++x) {
			for (int y = 0; y < size; ++y) {
				float distance = (float) Math.hypot(x - center, y - center) / center;
				float val = distance >= 1.0F ? 0.0F : (1.0F - distance) * (1.0F - distance);
				int alpha = Math.round(255.0F * val);
				int color = alpha == 0 ? 0 : (alpha << 24) | panelConst(24802, 5299655194650108659L);
				shadow.method_61941(x, y, color);
			}
		}

		registerTexture(BACKGROUND_TEXTURE, shadow);
		glowReady = true;
	}

	private static class_2960 getBlurTexture(int physicalSize) {
		if (physicalSize == cachedSize) {
			return BLUR_TEXTURE;
		}

		class_1011 raw = loadBlurImage();
		if (raw == null) return null;
		class_1011 resized = resizeImage(raw, physicalSize);
		registerTexture(BLUR_TEXTURE, resized);
		cachedSize = physicalSize;
		return BLUR_TEXTURE;
	}

	private static class_1011 loadBlurImage() {
		if (blurImage != null) {
			return blurImage;
		} else if (blurReady) {
			return blurImage;
		} else {
			try {
				InputStream in = BlurBackground.class.getResourceAsStream(STRINGS[2]);

				try {
					if (in != null) {
						blurImage = class_1011.method_4309(in);
					}
				} catch (Throwable readError) {
					if (in != null) {
						try {
							in.close();
						} catch (Throwable closeError) {
							readError.addSuppressed(closeError);
						}
					}

					throw readError;
				}

				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				Crescent.LOG.warn(STRINGS[4], e.toString());
			}

			if (blurImage == null) {
				try {
					class_3300 res = class_310.method_1551().method_1478();
					InputStream in = res.getResourceOrThrow(class_2960.method_60655(STRINGS[9], STRINGS[1]))
							.method_14482();

					try {
						blurImage = class_1011.method_4309(in);
					} catch (Throwable readError) {
						if (in != null) {
							try {
								in.close();
							} catch (Throwable closeError) {
								readError.addSuppressed(closeError);
							}
						}

						throw readError;
					}

					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					Crescent.LOG.warn(STRINGS[11], e.toString());
				}
			}

			blurReady = blurImage == null;
			return blurImage;
		}
	}

	private static class_1011 resizeImage(class_1011 source, int size) {
		int srcW = source.method_4307();
		int srcH = source.method_4323();
		float[] horizontal = new float[srcW * srcH];
		float[] temp = new float[size * srcH];
		float[] out = new float[size * size];

		for (int y = 0; y < srcH; ++y) {
			for (int x = 0; x < srcW; ++x) {
				horizontal[y * srcW + x] = (source.method_61940(x, y) >>> 24) / 255.0F;
			}
		}

		for (int y = 0; y < srcH; ++y) {
			resample(horizontal, y * srcW, 1, srcW, temp, y * size, 1, size);
		}

		for (int x = 0; x < size; ++x) {
			resample(temp, x, size, srcH, out, x, size, size);
		}

		class_1011 result = new class_1011(class_1011.class_1012.field_4997, size, size, true);

		for (int i = 0; i < size * size; ++i) {
			int alpha = Math.min(255, Math.round(out[i] * 255.0F));
			int color = alpha == 0 ? 0 : (alpha << 24) | panelConst(22944, 3614331218567879602L);
			result.method_61941(i % size, i / size, color);
		}

		return result;
	}

	// Box-filter resampling of one row or column into outCount samples.
	private static void resample(float[] input, int offset, int stride, int count, float[] out, int outOffset, int outStride, int outCount) {
		float ratio = (float) count / outCount;

		for (int i = 0; i < outCount; ++i) {
			float start = i * ratio;
			float end = start + ratio;
			int first = (int) start;
			int last = Math.min(count - 1, (int) Math.ceil(end) - 1);
			float total = 0.0F;

			for (int j = first; j <= last; ++j) {
				float overlap = Math.min(end, j + 1) - Math.max(start, j);
				if (overlap > 0.0F) {
					total += input[offset + j * stride] * overlap;
				}
			}

			out[outOffset + i * outStride] = total / ratio;
		}

	}

	private static void registerTexture(class_2960 id, class_1011 image) {
		class_1043 texture = new class_1043(() -> getTexturePath(id), image);
		texture.method_4524();
		class_310.method_1551().method_1531().method_4616(id, texture);
	}

	private static String getTexturePath(class_2960 id) {
		String path = id.method_12832();
		return STRINGS[8] + path;
	}

	// Decodes a stored int constant and caches it.
	private static int panelConst(int key, long value) {
		int index = key ^ (int) (value & 0x7fffL) ^ 0x211;
		if (CONSTANT_CACHE[index] == null) {
			CONSTANT_CACHE[index] = (int) (CONSTANT_KEYS[index] ^ value);
		}
		return CONSTANT_CACHE[index];
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
