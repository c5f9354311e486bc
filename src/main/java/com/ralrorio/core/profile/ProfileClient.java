/*
 * Runs profile upload, fetch, search and delete calls against the backend base URL, each on its
 * own daemon thread started by runAsync. Each worker builds a request (a POST with a JSON auth
 * body, or a GET with the code or query in the URL) and sends it on the shared HttpClient. It then
 * turns a non-2xx reply, a thrown exception or a parsed body into exactly one callback call,
 * queued through class_310.method_1551().execute. Failures go through dispatch, which also records
 * lastMessage. Every request path reads the strings table and decodeKey timeouts, so the static
 * initializer must have completed first.
 */
package com.ralrorio.core.profile;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.cosmetics.backend.CosmeticsSync;
import com.ralrorio.crypto.StringDecoder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.class_310;

/**
 Async client for uploading, fetching, searching and deleting profiles
 on the {@linkplain CosmeticsSync cosmetics backend}.

 <p>Replies are handed back to the client thread before the callback
 runs; a failure never crashes the client — it notifies with
 {@code null} (or an empty list) and leaves {@link #lastMessage} for the
 UI to show.
 */
public final class ProfileClient {

	/**
	 * Shared by all requests; only its connect timeout is set here, while each request sets its
	 * own read timeout.
	 */
	private static final HttpClient httpClient;

	/// Status of the most recent request, for the UI. Written from
	/// worker threads.
	public static volatile String lastMessage;

	/**
	 * Read only by fixed index, so reordering entries changes the meaning of every key, header and
	 * message that uses them.
	 */
	private static final String[] strings;
	private static final long[] keys;
	/**
	 * Lazily filled memo of decodeKey results, one slot per entry of keys.
	 */
	private static final Long[] keyCache;

	static {
		try {
			// String table: XOR-masked segments, each followed by the next one's length
			String[] segments = new String[36];
			int count = 0;
			String blob = StringDecoder.decode("");
			int segmentLength = 27;
			int pos = -1;
			boolean secondBlob = false;
			while (true) {
				// Starting at -1 makes this increment land on 0 at first and, later, step past the
				// length char. For example, with length 27 the segment is chars 0 to 26, the
				// length char sits at 27, and the next segment starts at 28.
				pos++;
				segments[count++] = unmask(blob.substring(pos, pos + segmentLength));
				if ((pos += segmentLength) < blob.length()) {
					// The char's numeric value is used directly as the next segment's length.
					segmentLength = blob.charAt(pos);
					continue;
				}
				// The first blob's end switches once to the second blob, starting at length 5; the
				// second blob's end stops the loop. Both blobs together must produce no more than
				// 36 segments.
				if (secondBlob) break;
				secondBlob = true;
				blob = StringDecoder.decode("");
				segmentLength = 5;
				pos = -1;
			}
			strings = new String[] {
				StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
				StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
				StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
				StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
				StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
				StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")
			};

			// Key table: big-endian 8-byte chunks of two packed strings, XOR-masked
			long mask = 6268213400620515397L;
			long[] decoded = new long[4];
			int n = 0;
			String packed = StringDecoder.decode("");
			int offset = 0;
			boolean secondPacked = false;
			while (true) {
				// Each packed string's length must be a multiple of 8 or substring throws, and
				// each chunk must encode to at least 8 bytes.
				byte[] bytes = packed.substring(offset, offset + 8).getBytes(StringDecoder.decode(""));
				offset += 8;
				long value = 0L;
				for (int j = 0; j < 8; j++) {
					// Folds the bytes big-endian; the 0xff mask keeps a negative byte such as -1
					// from sign-extending over the higher bytes.
					value = value << 8 | (bytes[j] & 0xffL);
				}
				// With four slots, both packed strings together may hold at most 32 chars.
				decoded[n++] = value ^ mask;
				if (offset < packed.length()) continue;
				if (secondPacked) break;
				secondPacked = true;
				packed = StringDecoder.decode("");
				offset = 0;
			}
			keys = decoded;
			keyCache = new Long[4];
			httpClient = HttpClient.newBuilder()
				.connectTimeout(Duration.ofSeconds(decodeKey(11038, 8672808943216476097L)))
				.build();
			lastMessage = "";
		} catch (Throwable t) {
			// Rethrows the original Throwable unwrapped; the JVM then reports the class as failing
			// initialization.
			throw ProfileClient.<RuntimeException>sneakyThrow(t);
		}
	}

	private ProfileClient() {}

	/// Uploads {@code profile}. Success marks it saved; the callback
	/// receives the code or `null` on failure with {@link #lastMessage}
	/// describing why.
	public static void pushProfile(Profile profile, Consumer<String> cb) {
		runAsync(() -> sendProfile(profile, cb));
	}

	/// Fetches a profile by code. Callback receives the profile object or
	/// `null` with {@link #lastMessage}.
	public static void fetchProfile(String code, Consumer<JsonObject> cb) {
		runAsync(() -> requestProfile(code, cb));
	}

	/// Lists profiles matching {@code name} and {@code detail}.
	public static void searchProfiles(String name, String detail, Consumer<List<ProfileService.Listed>> cb) {
		runAsync(() -> performSearch(name, detail, cb));
	}

	/// Fire-and-forget delete of a profile by code; a failure is logged,
	/// not surfaced.
	public static void deleteProfile(String code) {
		if (code == null || code.isEmpty()) return;
		runAsync(() -> sendDeleteRequest(code));
	}

	private static void sendDeleteRequest(String code) {
		try {
			JsonObject body = authBody();
			// A delete sends only the token and the code. The response is ignored, so a non-2xx
			// status is not reported.
			body.addProperty(strings[11], code);
			post(strings[5], body.toString());
		} catch (Exception e) {
			Crescent.LOG.warn(strings[24], e);
		}
	}

	private static void performSearch(String name, String detail, Consumer<List<ProfileService.Listed>> cb) {
		try {
			String baseUrl = CosmeticsSync.baseUrl();
			String encodedName = encode(name);
			String encodedDetail = encode(detail);
			// Query values are URL-encoded first, so a name like "a b" is sent as "a+b".
			HttpRequest req = HttpRequest.newBuilder(URI.create(baseUrl + strings[33] + encodedName + strings[21] + encodedDetail))
				.timeout(Duration.ofSeconds(decodeKey(16432, 1607495657902691566L))).GET().build();
			HttpResponse<String> res = httpClient.send(req, HttpResponse.BodyHandlers.ofString());
			// Integer division accepts 200 to 299 only; 204/100 = 2 passes, while 404/100 = 4
			// fails.
			if (res.statusCode() / 100 != 2) {
				dispatch(cb, List.of(), errorMessage(res));
				return;
			}
			List<ProfileService.Listed> list = parseListed(
				JsonParser.parseString(res.body()).getAsJsonObject().getAsJsonArray(strings[8]));
			// The success path skips dispatch, so lastMessage keeps whatever the previous request
			// left there.
			class_310.method_1551().execute(() -> cb.accept(list));
		} catch (Exception e) {
			Crescent.LOG.warn(strings[14], e);
			// Any parse or I/O failure gives the caller an empty list and a fixed message, never
			// null.
			dispatch(cb, List.of(), strings[0]);
		}
	}

	private static List<ProfileService.Listed> parseListed(JsonArray arr) {
		List<ProfileService.Listed> out = new ArrayList<>();
		// getAsJsonArray yields null when the field is absent, which becomes an empty result.
		if (arr == null) return out;
		for (JsonElement el : arr) {
			// A non-object element throws here, and performSearch's catch turns that into the
			// empty-list failure.
			JsonObject s = el.getAsJsonObject();
			out.add(new ProfileService.Listed(
				getString(s, strings[35]),
				getString(s, strings[28]),
				getString(s, strings[31]),
				getString(s, strings[27]),
				getString(s, strings[6]),
				s.has(strings[25]) ? s.get(strings[22]).getAsInt() : 0,
				s.has(strings[15]) ? s.get(strings[12]).getAsLong() : 0L,
				s.has(strings[34]) && s.get(strings[26]).getAsBoolean()));
		}
		return out;
	}

	/// Common body: just the signed-in auth token (`""` when there is
	/// none).
	private static JsonObject authBody() {
		JsonObject body = new JsonObject();
		String token = CosmeticsSync.token();
		// The token field is always present, empty when not signed in.
		body.addProperty(strings[30], token == null ? "" : token);
		return body;
	}

	private static HttpResponse<String> post(String path, String json) throws Exception {
		HttpRequest req = HttpRequest.newBuilder(URI.create(CosmeticsSync.baseUrl() + path))
			.timeout(Duration.ofSeconds(decodeKey(31207, 2373708644599590202L)))
			.header(strings[19], strings[23])
			.POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8))
			.build();
		return httpClient.send(req, HttpResponse.BodyHandlers.ofString());
	}

	private static String errorMessage(HttpResponse<String> res) {
		try {
			JsonObject err = JsonParser.parseString(res.body()).getAsJsonObject();
			String e = getString(err, strings[10]);
			// An empty error field is treated like no error object at all.
			if (!e.isEmpty()) return e;
		} catch (Exception e) {
			// Body wasn't a JSON error object; fall back to the status code.
		}
		return strings[17] + res.statusCode() + StringDecoder.decode("");
	}

	private static <T> void dispatch(Consumer<T> cb, T value, String message) {
		// A null message logs nothing and clears lastMessage to "".
		if (message != null) Crescent.LOG.debug(strings[4], message);
		lastMessage = message == null ? "" : message;
		class_310.method_1551().execute(() -> cb.accept(value));
	}

	private static void sendProfile(Profile profile, Consumer<String> cb) {
		try {
			JsonObject body = authBody();
			body.addProperty(strings[11], profile.code());
			body.addProperty(strings[20], profile.name());
			body.addProperty(strings[1], profile.summary());
			// The profile data is serialized and sent as a string field; requestProfile parses
			// that string back into a tree.
			body.addProperty(strings[7], ProfileStore.toJson(profile.data()).toString());
			HttpResponse<String> res = post(strings[2], body.toString());
			if (res.statusCode() / 100 != 2) {
				dispatch(cb, null, errorMessage(res));
				return;
			}
			// A reply without the code field makes get return null. The resulting exception lands
			// in the catch below as a generic failure.
			String code = JsonParser.parseString(res.body()).getAsJsonObject().get(strings[11]).getAsString();
			// markSaved runs in the same queued task just before the callback, so the store
			// already records the code when the callback sees it.
			class_310.method_1551().execute(() -> {
				ProfileStore.markSaved(profile, code);
				cb.accept(code);
			});
		} catch (Exception e) {
			Crescent.LOG.warn(strings[13], e);
			dispatch(cb, null, strings[29]);
		}
	}

	private static void requestProfile(String code, Consumer<JsonObject> cb) {
		try {
			String baseUrl = CosmeticsSync.baseUrl();
			// Codes are trimmed and upper-cased with Locale.ROOT, so " ab12 " is requested as
			// "AB12".
			String normalized = code.trim().toUpperCase(Locale.ROOT);
			HttpRequest req = CosmeticsSync.bearer(
					HttpRequest.newBuilder(URI.create(baseUrl + strings[16] + normalized))
						.timeout(Duration.ofSeconds(decodeKey(22961, 8920865888832343405L))).GET())
				.build();
			HttpResponse<String> res = httpClient.send(req, HttpResponse.BodyHandlers.ofString());
			if (res.statusCode() / 100 != 2) {
				// A 404 gets its own fixed message instead of the body's error text.
				dispatch(cb, null, res.statusCode() == 404 ? strings[18] : errorMessage(res));
				return;
			}
			JsonObject src = JsonParser.parseString(res.body()).getAsJsonObject();
			JsonObject out = new JsonObject();
			out.addProperty(strings[20], getString(src, strings[20]));
			out.addProperty(strings[11], getString(src, strings[11]));
			out.addProperty(strings[1], getString(src, strings[1]));
			// The nested field arrives as a JSON string and is parsed into a tree for the caller.
			out.add(strings[3], JsonParser.parseString(getString(src, strings[3])));
			class_310.method_1551().execute(() -> cb.accept(out));
		} catch (Exception e) {
			Crescent.LOG.warn(strings[9], e);
			dispatch(cb, null, strings[0]);
		}
	}

	private static void runAsync(Runnable task) {
		// A fresh daemon thread per call means pending requests never keep the JVM alive and calls
		// are not queued or limited.
		Thread t = new Thread(task, strings[32]);
		t.setDaemon(true);
		t.start();
	}

	private static String getString(JsonObject o, String key) {
		// Missing keys and JSON null both read as "". A nested object or array makes getAsString
		// throw, which callers catch.
		if (!o.has(key)) return "";
		JsonElement el = o.get(key);
		return el.isJsonNull() ? "" : el.getAsString();
	}

	private static String encode(String s) {
		// A null value is encoded as an empty query value instead of throwing.
		return java.net.URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	// ----- self-decoding strings -----
	private static long decodeKey(int seed, long nonce) {
		// The seed and nonce must combine to an index below 4, the size of keys and keyCache.
		int idx = (seed ^ (int) nonce ^ 0x14dc) & 0x7fff;
		// The unmasked value is computed on first use and reused afterward.
		if (keyCache[idx] == null) keyCache[idx] = keys[idx] ^ nonce;
		return keyCache[idx];
	}

	private static String unmask(String segment) {
		char[] a = segment.toCharArray();
		for (int j = 0; a.length > j; j++) {
			// The mask cycles every 7 chars; char 8 uses 8 % 7 = 1 and is XORed with 4.
			a[j] ^= switch (j % 7) {
				case 0   -> 14;
				case 1   -> 4;
				case 2   -> 105;
				case 3   -> 46;
				case 4   -> 78;
				case 5   -> 90;
				default  -> 88;
			};
		}
		// Interning makes equal decoded segments share one String instance.
		return new String(a).intern();
	}

	/**
	 * The unchecked cast erases to Throwable, so checked exceptions pass through without a throws
	 * clause; the return type only lets callers write throw.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
