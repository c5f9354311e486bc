package com.ralrorio.core.cosmetics.backend;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.cosmetics.content.Cosmetics;
import com.ralrorio.core.cosmetics.content.CosmeticIds;
import com.ralrorio.core.cosmetics.renderer.MaceEffectRenderer;
import com.ralrorio.core.cosmetics.renderer.cape.CapeRegistry;
import com.ralrorio.core.social.FriendList;
import com.ralrorio.core.social.PlusStatusManager;
import com.ralrorio.core.social.ServerState;
import com.ralrorio.core.util.BuildInfo;
import com.ralrorio.core.util.DeviceFingerprint;
import com.ralrorio.core.util.ModIntegrity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.yggdrasil.YggdrasilAuthenticationService;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

public final class CosmeticsSync
{
	// Timing values are stored encoded; constant() decodes one on first use.
	private static final long[] CONSTANTS = new long[12];
	private static final Long[] CONSTANT_CACHE = new Long[12];

	static
	{
		int index = 0;
		for (String encoded : new String[] {"", ""})
		{
			int pos = 0;
			do
			{
				byte[] bytes = encoded.substring(pos, pos + 8).getBytes(StandardCharsets.ISO_8859_1);
				long value = 0L;
				for (int k = 0; k < 8; k++) value = value << 8 | bytes[k] & 0xffL;
				CONSTANTS[index++] = value ^ 6220462557435526934L;
				pos += 8;
			}
			while (pos < encoded.length());
		}
	}

	private static final long POLL_MS = constant(5315, 3965619176924558884L);
	private static final long AUTH_RETRY_MS = constant(22332, 1216770635665831378L);

	private static volatile String baseUrl = "";
	private static final HttpClient HTTP = HttpClient.newBuilder()
		.connectTimeout(Duration.ofSeconds(constant(28768, 4992894439483363973L)))
		.followRedirects(HttpClient.Redirect.NORMAL)
		.build();

	private static volatile String token;
	private static volatile String status = "Offline";
	private static volatile java.util.List<String> pushedCape;
	private static long lastPoll;
	private static long lastAuthAttempt;

	private static volatile UUID ownUuid;

	private CosmeticsSync()
	{
	}

	public static void configure(String url)
	{
		baseUrl = (url == null ? "" : url.trim()).replaceAll("", "");
		if (baseUrl.isEmpty())
		{
			token = null;
			status = "Offline";
		}
	}

	public static boolean enabled()
	{
		return !baseUrl.isEmpty();
	}

	public static String baseUrl()
	{
		return baseUrl;
	}

	public static String token()
	{
		return token;
	}

	public static UUID ownUuid()
	{
		return ownUuid;
	}

	public static String status()
	{
		return status;
	}

	/**
	 * Poll the backend outside the client tick while signed in, throttled
	 * to one poll per interval.
	 */
	public static void backgroundTick()
	{
		if (!enabled() || token == null) return;
		long now = System.currentTimeMillis();
		if (now - lastPoll <= constant(13571, 414516697710401518L)) return;
		lastPoll = now;
		run(CosmeticsSync::poll);
	}

	/**
	 * Sign in to the backend when there is no token yet, throttled between
	 * attempts. A token that belongs to another account than the running
	 * session is dropped first.
	 */
	public static void ensureAuth()
	{
		if (!enabled()) return;
		net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
		if (client.method_1548() == null || client.method_1548().method_44717() == null) return;

		java.util.UUID session = client.method_1548().method_44717();
		if (token != null && ownUuid != null && !ownUuid.equals(session))
		{
			// The account behind the live session changed, so the token we
			// hold belongs to another account.
			Crescent.LOG.info("Account changed, signing in again as {}", client.method_1548().method_1676());
			reset();
			FriendList.clear();
		}

		if (token != null) return;
		long now = System.currentTimeMillis();
		if (now - lastAuthAttempt < constant(29835, 8371950838644790884L)) return;
		lastAuthAttempt = now;
		run(CosmeticsSync::authenticate);
	}

	/** Current backend state. */
	public static String getStatus()
	{
		return status;
	}

	/** Called from the client tick. Cheap when there is nothing to do. */
	public static void tick()
	{
		if (!enabled()) return;
		net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
		if (client.field_1724 == null || client.method_1562() == null) return;

		long now = System.currentTimeMillis();

		// Not signed in yet: retry, throttled so a server that is down
		// isn't hammered every tick.
		if (token == null)
		{
			if (now - lastAuthAttempt > constant(3744, 8210722441209818177L))
			{
				lastAuthAttempt = now;
				run(CosmeticsSync::authenticate);
			}
			return;
		}

		String ownCape = Cosmetics.getOwnCape();

		// Push our own cosmetics whenever they differ from the last push.
		java.util.List<String> fashion = java.util.List.of(
			ownCape, Cosmetics.getOwnCapeUrl(), Cosmetics.getOwnWings(), Cosmetics.getOwnTrail(),
			Cosmetics.getOwnKillEffect(), Cosmetics.getOwnMaceEffect(),
			Cosmetics.getOwnEmote(), Cosmetics.getOwnHitEffect());
		if (!adopting && !fashion.equals(pushedCape))
		{
			pushedCape = fashion;
			final String t = token;
			PUSHES.execute(() -> push(t));
		}

		// A failed adoption got re-queued; the tick is the retry clock.
		String retry = adoptRetry;
		if (retry != null && now >= adoptRetryAt)
		{
			adoptRetry = null;
			run(() -> adoptOwn(retry));
		}

		if (now - lastPoll > constant(9357, 2472580909980943981L))
		{
			lastPoll = now;
			run(CosmeticsSync::poll);
			// Same cadence: fetch the content until it has been loaded.
			if (!CosmeticsSnapshot.isLoaded()) run(CosmeticsSync::fetchContentNow);
		}
	}

	/**
	 * Forget the backend session and everything learned through it.
	 */
	public static void reset()
	{
		CosmeticsSnapshot.rebuild();
		token = null;
		ownUuid = null;
		pushedCape = null;
		adopting = true;
		adoptRetry = null;
		contentTag = "";
		Cosmetics.setCreator(false);
		// The event stream belongs to the session that opened it.
		eventsGeneration++;
		Cosmetics.clearRemote();
		Cosmetics.clearOwnership();
		status = enabled() ? "Not linked" : "Offline";
	}

	private static void authenticate()
	{
		adopting = true;
		adoptRetry = null;
		try
		{
			net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
			String name = client.method_1548().method_1676();
			String serverId = sha1Hex(UUID.randomUUID().toString());
			sessionService().joinServer(
				client.method_1548().method_44717(),
				client.method_1548().method_1674(),
				serverId);

			JsonObject body = new JsonObject();
			body.addProperty("username", name);
			body.addProperty("serverId", serverId);

			HttpResponse<String> response = post("/api/auth", body.toString());
			if (response.statusCode() / 100 != 2)
			{
				status = "Auth failed (" + response.statusCode() + ")";
				return;
			}

			JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
			token = json.get("token").getAsString();
			status = "Connected";

			String selfUuid = json.get("uuid").getAsString();
			try
			{
				ownUuid = UUID.fromString(selfUuid);
			}
			catch (IllegalArgumentException ignored)
			{
				ownUuid = null;
			}

			// The manifest fetch logs its own failures and never aborts sign-in.
			fetchManifest(selfUuid.replace("-", ""));
			PlusStatusManager.refresh(true);
			// Open the live event stream.
			startEvents();
			// Adopt our own cosmetics right away instead of waiting for a poll.
			adoptOwn(selfUuid);
		}
		catch (Exception e)
		{
			status = "Auth error";
			Crescent.LOG.debug("Cosmetics auth failed", e);
			token = null;
		}
	}

	/**
	 * Copy our OWN backend cosmetics into the local {@link Cosmetics} store.
	 * Best-effort: on failure the uuid is queued for retry.
	 */
	private static void adoptOwn(String selfUuid)
	{
		try
		{
			HttpResponse<String> response = get("/api/cosmetics?uuids=" + selfUuid);
			if (response.statusCode() / 100 != 2)
			{
				retryAdopt(selfUuid);
				return;
			}
			JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
			JsonObject players = json.getAsJsonObject("players");
			JsonObject c = players.has(selfUuid) ? players.getAsJsonObject(selfUuid) : new JsonObject();
			String remoteCape = str(c, "cape");
			String capeUrl = str(c, "capeUrl");
			String ownWings = str(c, "wings");
			String ownTrail = str(c, "trail");
			String ownKill = str(c, "killEffect");
			String ownMace = str(c, "maceEffect");
			String ownHit = str(c, "hitEffect");

			final String cape = resolveRemoteCape(remoteCape, capeUrl);
			if (!isOwn(selfUuid)) return; // session ended while fetching
			net.minecraft.class_310.method_1551().execute(() -> {
				Cosmetics.setOwnCape(cape);
				if (!capeUrl.isBlank()) Cosmetics.setOwnCapeUrl(capeUrl);
				Cosmetics.setOwnWings(ownWings);
				Cosmetics.setOwnTrail(ownTrail);
				Cosmetics.setOwnKillEffect(ownKill);
				Cosmetics.setOwnMaceEffect(ownMace);
				Cosmetics.setOwnHitEffect(ownHit);
				Cosmetics.setOwnEmote("");
			});
			// Mirror what we just adopted so it isn't pushed straight back.
			pushedCape = java.util.List.of(cape, capeUrl, ownWings, ownTrail,
				ownKill, ownMace, "", ownHit);
			adopting = false;
		}
		catch (Exception e)
		{
			Crescent.LOG.debug("Could not load own cosmetics", e);
			retryAdopt(selfUuid);
		}
	}

	private static volatile String adoptRetry;
	private static volatile long adoptRetryAt;

	private static void retryAdopt(String selfUuid)
	{
		if (!isOwn(selfUuid)) return;
		adoptRetryAt = System.currentTimeMillis() + constant(31203, 8299790481601190671L);
		adoptRetry = selfUuid;
	}

	private static boolean isOwn(String uuid)
	{
		return ownUuid != null && ownUuid.toString().replace("-", "").equalsIgnoreCase(uuid.replace("-", ""));
	}

	// Pushes run on one worker thread so they reach the backend in order.
	private static final java.util.concurrent.ExecutorService PUSHES =
		java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "Crescent-CosmeticsPush");
			t.setDaemon(true);
			return t;
		});

	/** True until our own cosmetics were read back from the backend. */
	private static volatile boolean adopting = true;

	/**
	 * Mirror the local cosmetic choice to the backend. Skipped while our own
	 * values are still being adopted, and when the token changed since the
	 * push was queued.
	 */
	private static void push(String t)
	{
		if (adopting || t == null || !t.equals(token)) return;
		try
		{
			String cape = Cosmetics.getOwnCape();
			JsonObject b = new JsonObject();
			b.addProperty("token", t);
			b.addProperty("cape", cape == null ? "" : cape);
			// A custom cape url travels relative to the backend.
			String capeUrl = Cosmetics.getOwnCapeUrl();
			if (!capeUrl.isBlank()) b.addProperty("capeUrl", relative(capeUrl));
			b.addProperty("wings", Cosmetics.getOwnWings());
			b.addProperty("", "");
			b.addProperty("trail", Cosmetics.getOwnTrail());
			b.addProperty("killEffect", Cosmetics.getOwnKillEffect());
			b.addProperty("maceEffect", Cosmetics.getOwnMaceEffect());
			b.addProperty("hitEffect", Cosmetics.getOwnHitEffect());
			b.addProperty("", "");
			b.addProperty("emote", Cosmetics.getOwnEmote());
			HttpResponse<String> response = post("/api/cosmetics/set", b.toString());
			// A rejected token is dropped so ensureAuth signs in again.
			if (response.statusCode() == 401)
			{
				token = null;
				status = "Re-authenticating";
			}
		}
		catch (Exception e)
		{
			Crescent.LOG.debug("Cosmetics push failed", e);
		}
	}

	// --- live activity -------------------------------------------------

	/** Normalized server address for the cards, "" outside multiplayer. */
	private static String currentServer()
	{
		try
		{
			if (ServerState.isConnected()) return ServerState.server();
			if (ServerState.isHidden()) return "";
			net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
			if (client == null || client.method_1542()) return "";
			net.minecraft.class_642 entry = client.method_1558();
			if (entry == null || entry.field_3761 == null) return "";
			return entry.field_3761.replaceAll("", "").trim();
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/** Heartbeat alongside the presence poll; also refreshes the shard balance. */
	private static void heartbeat()
	{
		if (token == null) return;
		try
		{
			JsonObject b = new JsonObject();
			b.addProperty("token", token);
			b.addProperty("server", currentServer());
			net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
			b.addProperty("inGame", mc != null && mc.field_1687 != null && mc.field_1724 != null);
			b.addProperty("version", ModIntegrity.getModHash());
			b.addProperty("buildName", BuildInfo.buildName());
			var r = post("/api/heartbeat", b.toString());
			switch (r.statusCode())
			{
				// A rejected token is dropped so ensureAuth signs in again.
				case 401 -> { token = null; status = "Re-authenticating"; }
				default -> {
					if (r.statusCode() / 100 == 2)
					{
						JsonObject j = JsonParser.parseString(r.body()).getAsJsonObject();
						if (j.has("shards"))
							com.ralrorio.core.cosmetics.content.Cosmetics.setShards(
								j.get("shards").getAsLong());
					}
				}
			}
		}
		catch (Exception ignored) {}
	}

	/** Version of the release whose hash matches our mod, "" when none does. */
	public static String myVersion()
	{
		String hash = ModIntegrity.getModHash();
		if (hash.isEmpty()) return "";
		for (Release r : releases)
		{
			if (hash.equals(r.sha())) return r.version();
		}
		return "";
	}

	public static java.util.List<Release> releases()
	{
		return releases;
	}

	public static void fetchReleases()
	{
		run(CosmeticsSync::fetchReleasesNow);
	}

	/** A published client release; {@code sha} is the hash of its jar. */
	public record Release(String version, String notes, long at, String sha) {}

	private static volatile java.util.List<Release> releases = java.util.List.of();

	// ETag of the content we hold, sent so an unchanged content comes back 304.
	private static volatile String contentTag = "";
	// Set once the first content load has finished.
	public static volatile boolean contentTried;

	private static void fetchContentNow()
	{
		try
		{
			String path = "/api/cosmetics/content";
			if (CosmeticsSync.token != null)
			{
				// Signed in: the request names this machine.
				path += "?machine=" + DeviceFingerprint.getDeviceId();
			}
			HttpResponse<String> response = get(path, contentTag);
			int status = response.statusCode();
			if (status == 304)
			{
				// Unchanged since our last fetch.
				net.minecraft.class_310.method_1551().execute(() -> CosmeticsSnapshot.markCurrent());
				return;
			}
			if (status / 100 != 2) return;
			contentTag = response.headers().firstValue("etag").orElse(contentTag);
			String raw = response.body();
			JsonObject json = JsonParser.parseString(raw).getAsJsonObject();

			boolean creator = json.has("creator") && json.get("creator").getAsBoolean();
			Cosmetics.setCreator(creator);

			JsonObject content = json.getAsJsonObject("content");
			if (content == null) return;

			// Apply on the client thread, then cache it for the next launch.
			net.minecraft.class_310.method_1551().execute(() -> CosmeticsSnapshot.apply(content));
			try
			{
				java.nio.file.Files.createDirectories(contentCache().getParent());
				java.nio.file.Files.writeString(contentCache(), content.toString());
			}
			catch (Exception e)
			{
				Crescent.LOG.debug("Could not cache the content", e);
			}
		}
		catch (Exception e)
		{
			Crescent.LOG.debug("Content fetch failed", e);
		}
	}

	private static Path contentCache()
	{
		return net.fabricmc.loader.api.FabricLoader.getInstance().getGameDir()
			.resolve("crescent/cache/content.json");
	}

	/** Show the cached content right away, then fetch the current one. */
	public static void loadCachedContent()
	{
		run(() -> {
			try
			{
				Path cache = contentCache();
				if (Files.isRegularFile(cache))
				{
					JsonObject content = JsonParser.parseString(Files.readString(cache)).getAsJsonObject();
					net.minecraft.class_310.method_1551().execute(() -> {
						// Content loaded meanwhile is at least as recent as the cache.
						if (CosmeticsSnapshot.isLoaded()) return;
						CosmeticsSnapshot.apply(content);
						CosmeticsSnapshot.rebuild();
					});
				}
			}
			catch (Exception e)
			{
				Crescent.LOG.debug("Could not read the cached content", e);
			}
			// Always reconcile with the backend - 304 when current.
			fetchContentNow();
			net.minecraft.class_310.method_1551().execute(() -> contentTried = true);
		});
	}

	private static void fetchReleasesNow()
	{
		try
		{
			HttpResponse<String> response = get("/api/client/releases");
			if (response.statusCode() / 100 != 2) return;
			JsonArray arr = JsonParser.parseString(response.body()).getAsJsonObject()
				.getAsJsonArray("releases");
			java.util.List<Release> out = new java.util.ArrayList<>();
			for (JsonElement e : arr)
			{
				JsonObject r = e.getAsJsonObject();
				out.add(new Release(str(r, "version"), str(r, "notes"), num(r, ""), str(r, "sha256")));
			}
			releases = out;
		}
		catch (Exception e)
		{
			Crescent.LOG.debug("Releases fetch failed", e);
		}
	}

	// --- shop + rewards --------------------------------------------------

	/** Buy a shop item; the callback gets null on success or an error message. */
	public static void buy(String item, String cosmetic, String price, int priceCents,
		Consumer<String> done)
	{
		if (token == null) { done.accept("Not signed in to Crescent"); return; }
		run(() -> {
			String result;
			try
			{
				JsonObject b = new JsonObject();
				b.addProperty("token", token);
				b.addProperty("", item);
				b.addProperty("", cosmetic);
				b.addProperty("bundle", price);
				b.addProperty("price", priceCents);
				HttpResponse<String> r = post("/api/store/buy", b.toString());
				JsonObject j = JsonParser.parseString(r.body()).getAsJsonObject();
				if (r.statusCode() / 100 == 2)
				{
					Cosmetics.setShards(j.get("shards").getAsLong());
					Cosmetics.setOwned(stringSet(j.getAsJsonArray("owned")));
					result = null; // success
				}
				else
					result = j.has("detail") ? j.get("detail").getAsString() : "Purchase failed";
			}
			catch (Exception e) { result = "Purchase failed"; }
			final String out = result;
			net.minecraft.class_310.method_1551().execute(() -> done.accept(out));
		});
	}

	/** GET a backend path as JSON; the callback gets null on failure. */
	public static void fetch(String path, Consumer<JsonObject> done)
	{
		if (token == null) { done.accept(null); return; }
		run(() -> {
			JsonObject result = null;
			try
			{
				HttpResponse<String> r = get(path);
				if (r.statusCode() / 100 == 2)
					result = JsonParser.parseString(r.body()).getAsJsonObject();
			}
			catch (Exception e)
			{
				Crescent.LOG.debug("Fetch {} failed", path, e);
			}
			final JsonObject out = result;
			net.minecraft.class_310.method_1551().execute(() -> done.accept(out));
		});
	}

	/** Redeem a rewards code; the callback gets null on success or an error message. */
	public static void claim(String code, Consumer<String> done)
	{
		if (token == null) { done.accept("Not signed in to Crescent"); return; }
		run(() -> {
			String result;
			try
			{
				JsonObject b = new JsonObject();
				b.addProperty("token", token);
				b.addProperty("", code);
				HttpResponse<String> r = post("/api/rewards/claim", b.toString());
				JsonObject j = JsonParser.parseString(r.body()).getAsJsonObject();
				if (r.statusCode() / 100 == 2)
				{
					Cosmetics.setShards(j.get("shards").getAsLong());
					result = null;
				}
				else
					result = j.has("detail") ? j.get("detail").getAsString() : "Claim failed";
			}
			catch (Exception e) { result = "Claim failed"; }
			final String out = result;
			net.minecraft.class_310.method_1551().execute(() -> done.accept(out));
		});
	}

	// --- live event stream (no polling) ---------------------------------

	/** Live-event stream generation; a new session bumps it to retire old threads. */
	private static volatile int eventsGeneration;

	/** Open the live event stream on its own daemon thread. */
	private static void startEvents()
	{
		int gen = ++eventsGeneration;
		Thread t = new Thread(() -> eventsLoop(gen), "crescent-events");
		t.setDaemon(true);
		t.start();
	}

	private static void eventsLoop(int gen)
	{
		while (gen == eventsGeneration && token != null && enabled())
		{
			try
			{
				HttpRequest req = bearer(HttpRequest.newBuilder()
					.uri(URI.create(baseUrl + "/api/events")).GET())
					.build();
				// Line-oriented read: each event is an SSE "data:" line.
				HttpResponse<Stream<String>> resp =
					HTTP.send(req, HttpResponse.BodyHandlers.ofLines());
				if (resp.statusCode() / 100 != 2)
				{
					resp.body().close();
					// 401 = the session token went invalid: drop it so the
					// auth loop signs in again, and stop this loop.
					if (resp.statusCode() == 401)
					{
						if (gen == eventsGeneration)
						{
							token = null;
							status = "Re-authenticating";
						}
						return;
					}
					Thread.sleep(constant(13647, 4771739196019021741L));
					continue;
				}
				try (Stream<String> body = resp.body())
				{
					Iterator<String> lines = body.iterator();
					while (gen == eventsGeneration && lines.hasNext())
					{
						String line = lines.next();
						if (!line.startsWith("data: ")) continue;
						applyEvent(JsonParser.parseString(line.substring(6)).getAsJsonObject());
					}
				}
			}
			catch (InterruptedException e)
			{
				return;
			}
			catch (Exception e)
			{
				Crescent.LOG.debug("Event stream dropped", e);
			}
			try
			{
				Thread.sleep(constant(31829, 2918405221133147827L)); // reconnect delay
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	/**
	 * Act on an admin command from the event stream. Runs the action only
	 * when it targets our own account.
	 */
	private static void applyAdminCommand(JsonObject ev)
	{
		net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
		String target = ev.has("target") ? ev.get("target").getAsString() : "";
		String own = "";
		if (ownUuid != null) own = ownUuid.toString().replace("-", "");
		else if (client.method_1548() != null && client.method_1548().method_44717() != null)
			own = client.method_1548().method_44717().toString().replace("-", "");
		Crescent.LOG.info("Crescent: admin event target={} mine={} action={}", target, own,
			ev.has("action") ? ev.get("action").getAsString() : "");
		if (own.isEmpty()) return;
		if (!own.equalsIgnoreCase(target)) return;
		String action = ev.has("action") ? ev.get("action").getAsString() : "";
		String actor = ev.has("") ? ev.get("").getAsString() : "an admin";
		Crescent.LOG.info("Crescent: admin command '{}' from {}", action, actor);
		switch (action)
		{
			case "quit":
				client.execute(() -> {
					var hud = client.method_1566();
					net.minecraft.class_370.method_1990(hud,
						net.minecraft.class_370.class_9037.field_47588,
						net.minecraft.class_2561.method_43470("Crescent"),
						net.minecraft.class_2561.method_43470(actor + " asked you to close the game"));
				});
				break;
			case "refresh":
				client.execute(() -> {
					reset();
					CosmeticsSnapshot.rebuild();
				});
				break;
			default:
				break;
		}
	}

	/** Apply one event from the live stream. */
	private static void applyEvent(JsonObject ev)
	{
		try
		{
			// The content changed: rebuild from it.
			if (ev.has("type") && "content".equals(ev.get("type").getAsString()))
			{
				net.minecraft.class_310.method_1551().execute(CosmeticsSnapshot::rebuild);
				return;
			}
			if (ev.has("type") && "admin".equals(ev.get("type").getAsString()))
			{
				applyAdminCommand(ev);
				return;
			}
			UUID uuid = UUID.fromString(ev.get("uuid").getAsString());
			net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
			if (client.field_1724 != null && uuid.equals(client.field_1724.method_5667()))
				return; // our own state is already local
			client.execute(() -> {
				Cosmetics.setRemoteEmote(uuid, ev(ev, "emote"));
				Cosmetics.setRemoteWings(uuid, ev(ev, "wings"));
				Cosmetics.setRemoteTrail(uuid, ev(ev, "trail"));
				Cosmetics.setRemoteKillEffect(uuid, ev(ev, "killEffect"));
				MaceEffectRenderer.setEffectFor(uuid, ev(ev, "maceEffect"));
				Cosmetics.setRemoteHitEffect(uuid, ev(ev, "hitEffect"));
			});
		}
		catch (Exception ignored)
		{
		}
	}

	/** An event field as a string, "" when absent. */
	private static String ev(JsonObject o, String key)
	{
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	/** Pull a string field from a JSON object, "" when absent or null. */
	private static String str(JsonObject o, String key)
	{
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** Pull a numeric field from a JSON object, 0 when absent or null. */
	private static long num(JsonObject o, String key)
	{
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0L;
	}

	/**
	 * Read the cosmetics manifest: the disabled / locked / plus-only maps
	 * and, when it carries a shop, shards, ownership, prices and releases.
	 * The content is fetched afterwards unless the manifest was refused.
	 */
	private static void fetchManifest(String uuid)
	{
		try
		{
			HttpResponse<String> response = get("/api/cosmetics/manifest?uuid=" + uuid);
			if (response.statusCode() / 100 != 2) return;
			JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
			Cosmetics.setDisabled(idMap(json.getAsJsonObject("disabled")));
			Cosmetics.setLocked(json.has("locked") ? idMap(json.getAsJsonObject("locked")) : Map.of());
			Cosmetics.setPlusOnly(json.has("plusOnly") ? idMap(json.getAsJsonObject("plusOnly")) : Map.of());
			if (json.has("sold"))
			{
				Set<String> sold = new HashSet<>();
				for (JsonElement el : json.getAsJsonArray("sold")) sold.add(el.getAsString());

				Map<String, Map<String, String>> rarity = new HashMap<>();
				JsonObject rarities = json.getAsJsonObject("rarity");
				for (String id : rarities.keySet())
				{
					Map<String, String> values = new HashMap<>();
					for (Map.Entry<String, JsonElement> e : rarities.getAsJsonObject(id).entrySet())
						values.put(e.getKey(), e.getValue().getAsString());
					rarity.put(id, values);
				}

				Map<String, Integer> prices = new HashMap<>();
				for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("prices").entrySet())
					prices.put(e.getKey(), e.getValue().getAsInt());

				Map<String, Map<String, Long>> released = new HashMap<>();
				if (json.has("released"))
				{
					JsonObject releasedJson = json.getAsJsonObject("released");
					for (String id : releasedJson.keySet())
					{
						Map<String, Long> values = new HashMap<>();
						for (Map.Entry<String, JsonElement> e : releasedJson.getAsJsonObject(id).entrySet())
							values.put(e.getKey(), e.getValue().getAsLong());
						released.put(id, values);
					}
				}
				Cosmetics.setReleased(released, json.has("newFor") ? json.get("newFor").getAsLong() : 0L);

				Cosmetics.setClosed(json.has("closed") ? stringSet(json.getAsJsonArray("closed")) : Set.of());
				long shards = json.has("shards") ? json.get("shards").getAsLong() : 0L;
				Set<String> owned = json.has("owned") ? stringSet(json.getAsJsonArray("owned")) : Set.of();
				boolean ownsAll = json.has("ownsAll") && json.get("ownsAll").getAsBoolean();
				Cosmetics.setShop(shards, owned, ownsAll, sold, rarity, prices);
			}
		}
		catch (Exception e)
		{
			Crescent.LOG.debug("Manifest fetch failed", e);
		}
		fetchContentNow();
	}

	private static java.util.Set<String> stringSet(com.google.gson.JsonArray arr)
	{
		java.util.Set<String> out = new java.util.HashSet<>();
		for (JsonElement el : arr) out.add(el.getAsString());
		return out;
	}

	/** A JSON object of id arrays as a map of id sets; empty for null. */
	private static Map<String, Set<String>> idMap(JsonObject o)
	{
		Map<String, Set<String>> map = new HashMap<>();
		if (o == null) return map;
		for (String key : o.keySet())
		{
			Set<String> ids = new HashSet<>();
			for (JsonElement el : o.getAsJsonArray(key)) ids.add(el.getAsString());
			map.put(key, ids);
		}
		return map;
	}

	/**
	 * The presence request: sends the heartbeat, then reads the cosmetics of
	 * ourselves, the tracked players and everyone in the player list.
	 */
	private static void poll()
	{
		try
		{
			net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
			heartbeat();
			LinkedHashSet<String> keys = new LinkedHashSet<>();
			if (ownUuid != null) keys.add(ownUuid.toString());
			for (UUID u : FriendList.uuids())
				keys.add(u.toString());
			if (client.method_1562() != null)
				for (net.minecraft.class_640 entry : client.method_1562().method_2880())
					keys.add(entry.method_2966().id().toString());
			if (keys.isEmpty()) return;

			// At most 200 uuids per request.
			StringBuilder q = new StringBuilder();
			int sent = 0;
			for (String k : keys)
			{
				if (sent++ > 0) q.append(',');
				q.append(k);
				if (sent >= 200) break;
			}

			HttpResponse<String> response = get("/api/cosmetics?uuids=" + q);
			if (response.statusCode() / 100 != 2) return;

			JsonObject json = JsonParser.parseString(response.body()).getAsJsonObject();
			JsonObject cardKeys = json.getAsJsonObject("players");
			Map<UUID, String[]> remote = new HashMap<>();
			for (String uuid : cardKeys.keySet())
			{
				JsonObject c = cardKeys.getAsJsonObject(uuid);
				String cape = str(c, "cape");
				String capeUrl = str(c, "capeUrl");
				boolean crescent = Boolean.parseBoolean(str(c, "crescent"));
				try
				{
					UUID id = UUID.fromString(uuid);
					// cape 0, wings 1, crescent 2, trail 3, kill effect 4,
					// mace effect 5, playtime 6, online-for 7, hit effect 8,
					// 9 empty, emote 10, first seen 11, friends 12, role 13,
					// plus 14.
					remote.put(id, new String[] {
						resolveRemoteCape(cape, capeUrl),
						str(c, "wings"),
						crescent ? "1" : "",
						str(c, "trail"),
						str(c, "killEffect"),
						str(c, "maceEffect"),
						String.valueOf(num(c, "playtime")),
						String.valueOf(num(c, "onlineFor")),
						str(c, "hitEffect"),
						"",
						str(c, "emote"),
						String.valueOf(num(c, "firstSeen")),
						String.valueOf((int) num(c, "friends")),
						c.has("role") && !c.get("role").isJsonNull() ? c.get("role").getAsString() : "",
						Boolean.parseBoolean(str(c, "plus")) ? "1" : ""
					});
				}
				catch (IllegalArgumentException ignored)
				{
				}
			}
			Cosmetics.clearRemote();
			remote.forEach((id, v) -> {
				Cosmetics.setRemote(id, v[0], !v[2].isEmpty());
				Cosmetics.setRemoteWings(id, v[1]);
				Cosmetics.setRemoteTrail(id, v[3]);
				Cosmetics.setRemoteKillEffect(id, v[4]);
				if (v.length > 10) Cosmetics.setRemoteEmote(id, v[10]);
				if (v.length > 12)
				{
					try
					{
						Cosmetics.setRemoteFirstSeen(id, Long.parseLong(v[11]));
						Cosmetics.setRemoteFriends(id, Integer.parseInt(v[12]));
					}
					catch (NumberFormatException ignored) {}
				}
				if (v.length > 13) Cosmetics.setRemoteRole(id, v[13]);
				if (v.length > 14) Cosmetics.setRemotePlus(id, !v[14].isEmpty());
				MaceEffectRenderer.setEffectFor(id, v[5]);
				Cosmetics.setRemoteHitEffect(id, v[8]);
				// The live stats, parsed together: a bad value only costs them.
				try
				{
					Cosmetics.setRemotePlaytime(id, Long.parseLong(v[6]));
					Cosmetics.setRemoteOnlineFor(id, Long.parseLong(v[7]));
				}
				catch (NumberFormatException ignored)
				{
				}
			});
		}
		catch (Exception e)
		{
			Crescent.LOG.debug("Cosmetics poll failed", e);
		}
	}

	/**
	 * Resolve a remote cape id to its registered form. "-none-" is kept;
	 * anything that isn't a registered cape reads as "".
	 */
	private static String resolveRemoteCape(String capeId, String capeUrl)
	{
		if ("-none-".equals(capeId)) return "-none-";
		if (capeId == null || capeId.isBlank()) return "";
		String id = CosmeticIds.toPathSegment(capeId);
		return CapeRegistry.isRegistered(id) ? id : "";
	}

	/**
	 * Add our session token as the {@code Authorization} header of a request.
	 * A null or empty token (not yet signed in) leaves the request unchanged.
	 */
	public static HttpRequest.Builder bearer(HttpRequest.Builder request)
	{
		if (token == null || token.isEmpty()) return request;
		return request.header("Authorization", "Bearer " + token);
	}

	private static String relative(String url)
	{
		return url.startsWith(baseUrl) ? url.substring(baseUrl.length()) : url;
	}

	private static HttpResponse<String> get(String path)
		throws Exception
	{
		return get(path, null);
	}

	/** Optionally conditional (If-None-Match) so a GET can come back 304. */
	private static HttpResponse<String> get(String path, String ifNoneMatch)
		throws Exception
	{
		HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create(baseUrl + path))
			.timeout(Duration.ofSeconds(constant(13836, 2028364092419478767L))).GET();
		if (token != null) rb.header("Authorization", "Bearer " + token);
		if (ifNoneMatch != null && !ifNoneMatch.isEmpty()) rb.header("If-None-Match", ifNoneMatch);
		return HTTP.send(rb.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** A body carrying our token and machine id. */
	private static JsonObject authed()
	{
		JsonObject b = new JsonObject();
		b.addProperty("token", token == null ? "" : token);
		b.addProperty("machine", DeviceFingerprint.getDeviceId());
		return b;
	}

	private static HttpResponse<String> post(String path, String body)
		throws Exception
	{
		HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl + path))
			.timeout(Duration.ofSeconds(constant(12465, 4609662148678980181L)))
			.header("Content-Type", "application/json")
			.POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
			.build();
		return HTTP.send(request, HttpResponse.BodyHandlers.ofString());
	}

	private static volatile MinecraftSessionService sessionService;

	private static synchronized MinecraftSessionService sessionService()
	{
		if (sessionService == null)
		{
			sessionService = new YggdrasilAuthenticationService(java.net.Proxy.NO_PROXY)
				.createMinecraftSessionService();
		}
		return sessionService;
	}

	private static String sha1Hex(String input)
		throws Exception
	{
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		byte[] hash = sha1.digest(input.getBytes(StandardCharsets.UTF_8));
		// Minecraft's signed digest is the two's-complement big integer,
		// hex-encoded without padding.
		return new java.math.BigInteger(hash).toString(16);
	}

	private static void run(Runnable task)
	{
		Thread thread = new Thread(task, "Crescent-Cosmetics");
		thread.setDaemon(true);
		thread.start();
	}

	/** Decode one stored timing value; the first decode of a slot is cached. */
	private static long constant(int key, long seed)
	{
		int index = (key ^ (int) seed ^ 0x22e5) & 0x7fff;
		if (CONSTANT_CACHE[index] == null) CONSTANT_CACHE[index] = CONSTANTS[index] ^ seed;
		return CONSTANT_CACHE[index];
	}
}
