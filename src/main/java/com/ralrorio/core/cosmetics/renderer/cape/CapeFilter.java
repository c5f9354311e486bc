/*
 * Loads cape textures in the background and registers them for rendering. Callers ask for a cape
 * by name, by identifier, or through an animation's frames. Each request goes through one gate,
 * which queues a single decode per identifier on a worker thread. The worker reads the stream, may
 * repair the layout of 2:1 images, builds a mip chain and may trim it, then hands the images to
 * the client's execute queue for registration. Three concurrent sets track loading, loaded and
 * failed identifiers, and all three threads share them.
 */
package com.ralrorio.core.cosmetics.renderer.cape;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.cosmetics.backend.CapeBackend;
import com.ralrorio.core.cosmetics.content.PremiumCapes;
import com.ralrorio.core.cosmetics.content.CosmeticIds;
import com.ralrorio.crypto.StringDecoder;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class CapeFilter {
	private static final Map<String, class_2960> resolvedIds;
	/**
	 * An identifier sits in loading from submission until the upload or the decode ends. It stays
	 * in failed until forget removes it.
	 */
	private static final Set<class_2960> loading, loaded, failed;
	private static final Set<CapeAnimation> registered;
	/**
	 * Identifiers whose mip chains are cut so that no kept level is wider than maxSize.
	 */
	private static final Set<class_2960> downscaledIds;
	static final int maxSize;
	private static final ExecutorService executor;
	private static final String[] strings;
	private static final long SAMPLE_COUNT;

	static {
		strings = new String[]{StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode("")};
		maxSize = 512;
		SAMPLE_COUNT = 4L;

		resolvedIds = new ConcurrentHashMap<>();
		loading = ConcurrentHashMap.newKeySet();
		loaded = ConcurrentHashMap.newKeySet();
		failed = ConcurrentHashMap.newKeySet();
		registered = ConcurrentHashMap.newKeySet();
		downscaledIds = ConcurrentHashMap.newKeySet();
		// A single daemon worker runs decodes one at a time, in submission order, and does not
		// keep the JVM alive.
		ExecutorService impl = Executors.newSingleThreadExecutor(runnable -> {
			Thread thread = new Thread(runnable, strings[7]);
			thread.setDaemon(true);
			return thread;
		});

		executor = impl;
	}

	private CapeFilter() {
	}

	/**
	 * Returns the identifier only once its texture is loaded. The first call queues the load and
	 * returns null, so callers must keep asking on later frames.
	 */
	public static class_2960 resolveCape(final String capeName) {
		if (capeName == null || capeName.isBlank()) {
			return null;
		} else {
			final String pathSegment = CosmeticIds.toPathSegment(capeName);
			if (!NativeAuthBotGate.isAllowed(pathSegment)) {
				return null;
			} else {
				// The cache is keyed by the path segment, so names that map to the same segment
				// share one identifier.
				final class_2960 id = resolvedIds.computeIfAbsent(pathSegment, CapeFilter::capeId);
				return tryBeginLoad(id, () -> openStringStream(pathSegment)) ? id : null;
			}
		}
	}

	public static boolean loadCape(class_2960 identifier) {
		return tryBeginLoad(identifier, () -> openResourceStream(identifier));
	}

	private static InputStream openResourceStream(class_2960 id) throws Exception {
		return openCapeStream(id);
	}

	private static InputStream openStringStream(String capeName) throws Exception {
		return openBackendStream(capeName);
	}

	private static InputStream openCapeStream(class_2960 identifier) throws Exception {
		// Paths that start with strings[0] are read from the file that CapeBackend resolves from
		// the path after its first nine characters. Any other path is looked up through class_310,
		// and a missing entry throws IllegalStateException, which the decode catches and records
		// as a failure.
		return identifier.method_12832().startsWith(strings[0]) ? Files.newInputStream(CapeBackend.resolvePath(identifier.method_12832().substring(9))) : class_310.method_1551().method_1478().method_14486(identifier).orElseThrow(() -> new IllegalStateException(strings[3] + identifier)).method_14482();
	}

	private static InputStream openBackendStream(String capeName) throws Exception {
		class_2960 id = PremiumCapes.base(capeName);
		if (id == null) {
			throw new IllegalStateException(strings[8] + capeName);
		} else {
			return openCapeStream(id);
		}
	}

	public static void register(CapeAnimation animation) {
		// add returns false for an animation that is already registered, so its frames are
		// requested only once.
		if (registered.add(animation)) {
			for (class_2960 frame : animation.getFrames()) {
				loadCape(frame);
			}

		}
	}

	public static void addDownscaled(Collection<class_2960> collection) {
		downscaledIds.addAll(collection);
	}

	/**
	 * This clears only the finished states. A load still in progress stays in loading and is not
	 * queued again.
	 */
	public static void forget(class_2960 id) {
		loaded.remove(id);
		failed.remove(id);
	}

	/**
	 * Returns true only for a loaded identifier. A new request is queued and returns false, as do
	 * duplicates while loading and past failures.
	 */
	private static boolean tryBeginLoad(class_2960 id, Callable<InputStream> task) {
		if (loaded.contains(id)) {
			return true;
		} else if (failed.contains(id)) {
			return false;
		} else if (!loading.add(id)) {
			return false;
		} else {
			submitLoad(id, task);
			return false;
		}
	}

	private static void submitLoad(class_2960 identifier, Callable<InputStream> task) {
		executor.execute(() -> decodeTexture(task, identifier));
	}

	private static void decodeTexture(Callable<InputStream> callable, class_2960 id) {

		class_1011[] images = null;

		try (InputStream stream = callable.call()) {
			class_1011 image = class_1011.method_4309(stream);
			if (id.method_12832().startsWith(strings[5])) {
				fixLayout(image);
			}

			images = buildMipmaps(image);
			if (downscaledIds.contains(id)) {
				images = trimMipmaps(images, maxSize);
			}

			class_1011[] uploaded = images;
			// the main-thread upload now owns the images
			images = null;
			class_310.method_1551().execute(() -> uploadOnMainThread(id, uploaded));
		} catch (Exception exception) {
			failed.add(id);
			loading.remove(id);
			Crescent.LOG.warn(strings[4], id, exception);
		} finally {
			if (images != null) {
				for (class_1011 mip : images) {
					if (mip != null) {
						mip.close();
					}
				}
			}
		}

	}

	private static void uploadOnMainThread(class_2960 id, class_1011[] images) {
		uploadTexture(id, images);
	}

	/**
	 * Whether registration works or fails, the finally block closes every image and clears
	 * loading. That lets a failed identifier be retried after forget.
	 */
	private static void uploadTexture(class_2960 identifier, class_1011[] images) {
		try {
			class_310.method_1551().method_1531().method_4616(identifier, new CapeTexture(identifier, images));
			loaded.add(identifier);
		} catch (Exception exception) {
			failed.add(identifier);
			Crescent.LOG.warn(strings[1], identifier, exception);
		} finally {
			class_1011[] toClose = images;
			int count = toClose.length;

			for (int index = 0; index < count; ++index) {
				class_1011 image = toClose[index];
				image.close();
			}

			loading.remove(identifier);
		}

	}

	static class_1011[] buildMipmaps(class_1011 image) {
		// The level count is the bit length of the smaller side. For 64x32 the smaller side is 32,
		// which has 26 leading zeros, giving 6 levels that run from 64x32 down to 2x1.
		int mipLevels = 32 - Integer.numberOfLeadingZeros(Math.min(image.method_4307(), image.method_4323()));
		var images = new class_1011[mipLevels];
		images[0] = image;

		for (int i = 1; i < mipLevels; ++i) {
			images[i] = downscale(images[i - 1]);
		}

		return images;
	}

	static class_1011[] trimMipmaps(class_1011[] images, int maxSize) {
		int droppedMipLevels;

		// This drops leading levels wider than maxSize, closing each one, but always keeps the
		// last level. For a 2048x1024 chain, levels of width 2048 and 1024 are dropped, so the
		// result starts at 512.
		for (droppedMipLevels = 0; droppedMipLevels < images.length - 1 && images[droppedMipLevels].method_4307() > maxSize; ++droppedMipLevels) {
			images[droppedMipLevels].close();
		}

		return Arrays.copyOfRange(images, droppedMipLevels, images.length);
	}

	// Halves the image, averaging each 2x2 block with alpha-weighted colour.
	private static class_1011 downscale(class_1011 image) {
		int nW = Math.max(1, image.method_4307() >> 1);
		int nH = Math.max(1, image.method_4323() >> 1);

		var pixels = image.method_61942();

		class_1011 result = new class_1011(nW, nH, false);

		for (int y = 0; y < nH; ++y) {
			for (int x = 0; x < nW; ++x) {
				long aSum = 0L;
				long rW = 0L;
				long gW = 0L;
				long bW = 0L;
				for (int dy = 0; dy < 2; ++dy) {
					for (int dx = 0; dx < 2; ++dx) {
						// Coordinates are clamped to the last row or column, so an odd or
						// single-pixel side samples its edge pixel twice.
						int px = pixels[Math.min(image.method_4323() - 1, y * 2 + dy) *
								image.method_4307() + Math.min(image.method_4307() - 1, x * 2 + dx)];
						int a = px >>> 24;
						aSum += a;
						rW += (long) ((px >> 16 & 0xFF) * a);
						gW += (long) ((px >> 8 & 0xFF) * a);
						bW += (long) ((px & 0xFF) * a);
					}
				}

				// Alpha is averaged over all four samples, but colour is divided by the alpha sum.
				// If two opaque red pixels meet two clear ones, the result is red at alpha 127,
				// not a darkened red.
				long aAvg = aSum == 0L ? 0L : aSum / SAMPLE_COUNT;
				int rAvg = aSum == 0L ? 0 : (int) (rW / aSum);
				int gAvg = aSum == 0L ? 0 : (int) (gW / aSum);
				int bAvg = aSum == 0L ? 0 : (int) (bW / aSum);
				result.method_61941(x, y, (int) aAvg << 24 | rAvg << 16 | gAvg << 8 | bAvg);
			}
		}

		return result;
	}

	// For a 2:1 texture whose stripe area is fully transparent, fills it by resampling the top-left region.
	private static void fixLayout(class_1011 image) {

		// With scale equal to width over 64, a 64x32 image checks columns 22 to 45 in rows 0 to
		// 21. Any pixel with non-zero alpha there leaves the image untouched.
		if (image.method_4307() == image.method_4323() * 2) {
			float scale = image.method_4307() / 64.0F;
			int stripeStart = (int) (22.0F * scale);
			int stripeEnd = (int) (46.0F * scale);

			int templateRows = (int) (22.0F * scale);

			int y;
			int x;
			for (y = 0; y < templateRows; ++y) {
				for (x = stripeStart; x < stripeEnd; ++x) {
					if (image.method_61940(x, y) >>> 24 != 0) {
						return;
					}
				}
			}

			for (y = 0; y < templateRows; ++y) {
				float t = Math.clamp((y - 2.0F * scale) / (20.0F * scale), 0.0F, 1.0F);
				// Rows map linearly onto source rows 1 to 16 at scale 1. Row 2 reads row 1, and
				// row 21 gives 16.2, which becomes 16.
				float srcY = Math.min((int) ((1.0F + t * 16.0F) * scale), (int) (17.0F * scale) - 1);

				for (x = stripeStart; x < stripeEnd; ++x) {
					boolean bottomHalf = x >= 35.0F * scale;
					float innerX = x - (bottomHalf ? 36.0F : 24.0F) * scale;
					float u = Math.clamp(innerX / (10.0F * scale), 0.0F, 1.0F);
					if (bottomHalf) {
						u = 1.0F - u;
					}

					// Columns from 35*scale mirror their offset from 36*scale. At scale 1, column
					// 24 reads column 1 and column 34 is capped at column 10.
					int srcX = Math.min((int) ((1.0F + u * 10.0F) * scale), (int) (11.0F * scale) - 1);
					image.method_61941(x, y, image.method_61940(srcX, (int) srcY));
				}
			}

		}
	}

	private static class_2960 capeId(String capeName) {
		return class_2960.method_60655(strings[6], strings[2] + capeName);
	}

}
