package com.ralrorio.core.cosmetics.renderer;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.cosmetics.content.Emotes;
import com.ralrorio.core.gui.PreviewErrors;
import com.google.gson.JsonObject;
import com.zigythebird.playeranim.animation.AvatarAnimManager;
import com.zigythebird.playeranim.animation.PlayerAnimationController;
import com.zigythebird.playeranim.api.PlayerAnimationAccess;
import com.zigythebird.playeranimcore.animation.Animation;
import com.zigythebird.playeranimcore.enums.PlayState;
import com.zigythebird.playeranimcore.loading.PlayerAnimatorLoader;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_742;

/**
 * Plays emote clips from two catalogs, served and local, on a dedicated animation layer
 * (priority 1000) of each player. Both catalogs hold the library's player-animation format.
 */
public final class EmoteEngine {
	private static final Map<String, Animation> SERVED = new ConcurrentHashMap<>();
	private static final Map<String, Animation> LOCAL = new ConcurrentHashMap<>();

	/** Emote ids that travel while they play. */
	private static final Set<String> TRAVERSAL = ConcurrentHashMap.newKeySet();

	private static final Map<class_742, PlayerAnimationController> LAYERS = new WeakHashMap<>();

	/** Emote each registered layer is currently playing, to act on selection changes just once. */
	private static final Map<class_742, String> PLAYING = new WeakHashMap<>();

	/** The local player last seen, to notice when it changes. */
	private static WeakReference<class_742> lastSelf = new WeakReference<>(null);

	private EmoteEngine() {}

	/** Replaces the set of traversal emote ids. */
	public static void setTraversal(Collection<String> ids) {
		TRAVERSAL.clear();
		TRAVERSAL.addAll(ids);
	}

	/** Whether an emote travels while it plays. */
	public static boolean isTraversal(String id) {
		return id != null && TRAVERSAL.contains(id);
	}

	/** The clip for an emote, local catalog first, then the served one, or {@code null} if neither has it. */
	private static Animation clip(String id) {
		if (id == null) {
			return null;
		}
		Animation local = LOCAL.get(id);
		return local != null ? local : SERVED.get(id);
	}

	/** Whether the emote's clip loops, defaulting to looping when no clip resolved. */
	public static boolean loops(String id) {
		Animation clip = clip(id);
		return clip == null || clip.loopType() != Animation.LoopType.PLAY_ONCE;
	}

	/** The emote's clip length in seconds, or {@code 0} when no clip resolved. */
	public static float lengthSeconds(String id) {
		Animation clip = clip(id);
		return clip == null ? 0f : clip.length() / 20f;
	}

	/** Gets the player's emote layer, installing it at priority 1000 on first use. */
	private static PlayerAnimationController layerFor(class_742 player) {
		PlayerAnimationController layer = LAYERS.get(player);
		if (layer != null) {
			return layer;
		}
		try {
			AvatarAnimManager anim = PlayerAnimationAccess.getPlayerAnimManager(player);
			if (anim == null) {
				return null;
			}
			layer = new PlayerAnimationController(player, (animController, state, setter) -> PlayState.STOP);
			anim.addAnimLayer(1000, layer);
			LAYERS.put(player, layer);
			return layer;
		} catch (Exception e) {
			Crescent.LOG.warn("Crescent: no emote layer for {}: {}", player.method_5477().getString(), e.toString());
			return null;
		}
	}

	/** Replaces the served emote clips, parsed from their JSON definitions. */
	public static void setServed(Map<String, JsonObject> clips) {
		load(SERVED, clips, "served");
	}

	/** Replaces the local emote clips, parsed from their JSON definitions. */
	public static void setLocal(Map<String, JsonObject> clips) {
		load(LOCAL, clips, "local");
	}

	private static void load(Map<String, Animation> target, Map<String, JsonObject> clips, String label) {
		target.clear();
		for (Map.Entry<String, JsonObject> entry : clips.entrySet()) {
			try {
				target.put(entry.getKey(),
						PlayerAnimatorLoader.GSON.fromJson(entry.getValue(), Animation.class));
			} catch (Exception e) {
				Crescent.LOG.warn("Emote clip '{}' skipped: {}", entry.getKey(), e.toString());
			}
		}
		Crescent.LOG.info("Crescent: {} {} emote clip(s) loaded", target.size(), label);
	}

	/** Whether a known clip exists for this emote. */
	public static boolean has(String id) {
		return clip(id) != null;
	}

	/** Plays or seeks an emote on {@code player} at {@code progress} seconds; stops the layer when no clip resolves. */
	public static void preview(class_742 player, String emoteId, float progress) {
		Animation clip = clip(emoteId);
		if (player == null) {
			return;
		}
		if (clip == null) {
			PlayerAnimationController layer = LAYERS.get(player);
			if (layer != null && PLAYING.remove(player) != null) {
				layer.stop();
			}
			return;
		}
		try {
			PlayerAnimationController layer = layerFor(player);
			if (layer == null) {
				return;
			}
			class_742 unused = null;
			AvatarAnimManager anim = PlayerAnimationAccess.getPlayerAnimManager(player);
			if (anim == null) {
				return;
			}
			// A large scrub or a step backwards sets the time directly; small forward changes
			// are stepped tick by tick so mid-clip triggers fire.
			int target = (int) (progress * 20);
			if (Math.abs(target - player.field_6012) > 40) {
				player.field_6012 = target;
			}
			while (player.field_6012 < target) {
				player.field_6012 += 1;
				anim.handleAnimations(0f, true, false);
			}
			if (player.field_6012 > target) {
				player.field_6012 = target;
			}
			boolean restart = !emoteId.equals(PLAYING.put(player, emoteId));
			if (restart) {
				layer.stop();
			}
			if (restart || !layer.isActive() || layer.hasAnimationFinished()) {
				layer.triggerAnimation(clip);
			}
			anim.setTickDelta(progress * 20 - player.field_6012);
		} catch (Exception e) {
			Crescent.LOG.warn("Crescent: emote preview failed for {}: {}", emoteId, e.toString());
		}
	}

	/** Forgets every tracked player except those still being previewed. */
	private static void dropWorldPlayers() {
		PLAYING.keySet().removeIf(player -> !PreviewErrors.isPreviewing(player));
		LAYERS.keySet().removeIf(player -> !PreviewErrors.isPreviewing(player));
	}

	/** Stops and forgets layers for players that left this world, so the map can't leak dead players. */
	private static void dropGonePlayers(class_638 world) {
		LAYERS.entrySet().removeIf(entry -> {
			class_742 player = entry.getKey();
			if (PreviewErrors.isPreviewing(player)) {
				return false; // preview players are kept
			}
			if (player.method_31481() || player.method_73183() != world) {
				entry.getValue().stop();
				PLAYING.remove(player);
				return true;
			}
			return false;
		});
	}

	/** Per tick, plays each visible player's active emote clip on their layer, starting or stopping it. */
	public static void tick() {
		class_310 client = class_310.method_1551();
		class_638 world = client.field_1687;
		if (world == null) {
			dropWorldPlayers();
			lastSelf = new WeakReference<>(null);
			return;
		}
		if (client.field_1724 != lastSelf.get()) {
			lastSelf = new WeakReference<>(client.field_1724);
			dropGonePlayers(world);
		}
		for (class_742 player : world.method_18456()) {
			String emoteId = Emotes.activeId(player);
			if (Objects.equals(emoteId, PLAYING.get(player))) {
				continue;
			}
			PlayerAnimationController layer = layerFor(player);
			if (layer == null) {
				continue;
			}
			if (emoteId == null) {
				layer.stop();
				PLAYING.remove(player);
				continue;
			}
			Animation clip = clip(emoteId);
			if (clip == null) {
				continue;
			}
			layer.stop();
			layer.triggerAnimation(clip);
			PLAYING.put(player, emoteId);
		}
	}
}
