/*
 * Watches outgoing client packets and records suspected irregularities through PredictionReporter.
 * All of its state lives in static fields that handlePacket, onTick and the reset methods share.
 * handlePacket returns early unless the client has both a player and a world, then dispatches on
 * packet type: movement packets drive a timing balance and a pitch check, slot packets a range and
 * repeat check, input packets a repeat check, and interaction packets an attack streak,
 * target-switch and reach check. Block, item, swing and abort packets are passed on to
 * CheckActions.
 */
package com.ralrorio.core.prediction.checks;

import com.ralrorio.core.mixins.PlayerInteractEntityC2SPacketAccessor;
import com.ralrorio.crypto.StringDecoder;

import net.minecraft.class_10185;
import net.minecraft.class_1297;
import net.minecraft.class_1511;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2596;
import net.minecraft.class_2813;
import net.minecraft.class_2824;
import net.minecraft.class_2828;
import net.minecraft.class_2846;
import net.minecraft.class_2851;
import net.minecraft.class_2868;
import net.minecraft.class_2879;
import net.minecraft.class_2885;
import net.minecraft.class_2886;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_9836;

public final class PredictionCheck {
	/**
	 * Bounds for balance in milliseconds: the lower one is enforced by Math.max, while passing the
	 * upper one triggers a report and resets balance to zero.
	 */
	private static final double MIN_BALANCE = -300.0;
	private static final double MAX_BALANCE = 300.0;
	/**
	 * Running surplus of expected time over real time between movement packets.
	 */
	private static double balance;
	private static long lastTimeNanos;
	private static final int IDLE_TICK_LIMIT;
	/**
	 * Ticks since the last movement packet, counted up by onTick and cleared by handlePacket.
	 */
	private static int idleTicks;
	/**
	 * Attacks counted while method_7325 on the player is false, since the last resetTracking.
	 */
	private static int streak;
	/**
	 * Set by class_2879 packets; while it is set, resetTracking does not report the streak.
	 */
	private static boolean pendingAction;
	/**
	 * Label of the last use or interaction, reported when a slot change follows with neither
	 * active nor wasActive set.
	 */
	private static String lastMessage;
	/**
	 * Entity id of the last attack target, -1 when there is none.
	 */
	private static int targetId = -1;
	private static boolean targetIsCrystal;
	private static boolean active;
	/**
	 * Value of active copied at resetTracking, so a slot packet that arrives just after a reset
	 * still sees the earlier activation.
	 */
	private static boolean wasActive;
	/**
	 * Starts at -1, so the first slot packet never counts as a repeat.
	 */
	private static int selectedSlot = -1;
	private static class_10185 lastInput;
	private static class_1297 lastPlayer;
	private static final String[] messages;

	static {
		// Unpacks two length-prefixed string tables; the decoded entries are not used further
		String[] decoded = new String[24];
		int count = 0;
		String packed = StringDecoder.decode("");
		int length = packed.length();
		int chunkLength = 6;
		int index = -1;
		boolean secondTable = false;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + chunkLength).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key = switch (pos % 7) {
					case 0 -> 73;
					case 1 -> 117;
					case 2 -> 99;
					case 3 -> 100;
					case 4 -> 13;
					case 5 -> 15;
					default -> 113;
				};
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < length) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (secondTable) {
				break;
			}
			packed = StringDecoder.decode("");
			length = packed.length();
			chunkLength = 9;
			index = -1;
			secondTable = true;
		}
		// Message table indexed by the report calls below; each report passes one entry as the
		// category and builds its detail from another.
		messages = new String[] {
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
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode(""),
				StringDecoder.decode("")
		};
		IDLE_TICK_LIMIT = (int) (0x3106fe9f43c3f2bfL ^ 0x2064f3d943c3f283L);
	}

	private PredictionCheck() {
	}

	/**
	 * resetTracking must run before wasActive is cleared, because it copies active into wasActive.
	 */
	static void reset() {
		balance = 0;
		lastTimeNanos = 0;
		idleTicks = 0;
		resetTracking();
		wasActive = false;
		selectedSlot = -1;
		lastInput = null;
		lastPlayer = null;
	}

	static void resetSelection() {
		selectedSlot = -1;
		CheckActions.resetState();
	}

	/**
	 * Reports a streak only if no class_2879 packet arrived since. Clearing targetId to -1 stops
	 * the next attack from counting as a retarget.
	 */
	private static void resetTracking() {
		if (streak > 0 && !pendingAction) {
			PredictionReporter.recordPrediction(messages[19], streak + messages[4]);
		}
		streak = 0;
		pendingAction = false;
		lastMessage = null;
		targetId = -1;
		targetIsCrystal = false;
		CheckActions.clearPending();
		wasActive = active;
		active = false;
	}

	public static void activate() {
		active = true;
	}

	static void handlePacket(class_2596<?> packet) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		if (packet instanceof class_2828 movePacket) {
			AttackStats.recordMove(movePacket);
			idleTicks = 0;

			// Each movement packet adds 50 ms of expected time; the real elapsed time is subtracted
			long nowNanos = System.nanoTime();
			// The first movement packet only records the time. Example: packets 40 ms apart each
			// add 10 ms, so 31 of them push balance past 300 and trigger a report; slower packets
			// pull balance down, but never below -300.
			if (lastTimeNanos != 0) {
				double elapsedMs = (nowNanos - lastTimeNanos) / 1E06;
				balance = Math.max(MIN_BALANCE, balance + 50.0 - elapsedMs);
				if (balance > MAX_BALANCE) {
					PredictionReporter.recordPrediction(messages[7], StringDecoder.decode("") + Math.round(balance)
							+ messages[9]);
					balance = 0;
				}
			}
			lastTimeNanos = nowNanos;
			// Reported only when method_36172 is true and the absolute value from method_12270
			// exceeds 90 by more than the small tolerance.
			if (movePacket.method_36172() && Math.abs(movePacket.method_12270(0.0F)) > 90.001F) {
				String value = String.format(messages[13], movePacket.method_12270(0.0F));
				PredictionReporter.recordPrediction(messages[18], messages[3] + value);
			}
			return;
		} else if (packet instanceof class_9836) {
			resetTracking();
			return;
		}

		if (packet instanceof class_2813) {
			CheckActions.onSwing();
			return;
		} else if (packet instanceof class_2846 actionPacket) {
			if (actionPacket.method_12363() == class_2846.class_2847.field_12969) {
				CheckActions.onAbort();
			}
			return;
		}

		if (packet instanceof class_2879) {
			pendingAction = true;
			return;
		}

		if (packet instanceof class_2868 slotPacket) {
			// A slot change right after a use or an interaction, with no activation in this
			// tracking round or the previous one, is reported with that label.
			if (lastMessage != null && !active && !wasActive) {
				PredictionReporter.recordPrediction(messages[22], messages[11] + lastMessage);
			}
			int newSlot = slotPacket.method_12442();
			// Slots outside 0..8 are reported and not forwarded, but are still stored as
			// selectedSlot. A repeat of the current slot is reported and still forwarded.
			if (newSlot < 0 || newSlot > 8) {
				PredictionReporter.recordPrediction(messages[20], messages[15] + newSlot);
			} else if (newSlot == selectedSlot) {
				PredictionReporter.recordPrediction(messages[1], messages[6] + newSlot);
			}
			if (newSlot >= 0 && newSlot <= 8) {
				CheckActions.onSlotChange(selectedSlot, newSlot);
			}
			selectedSlot = newSlot;
			return;
		}

		if (packet instanceof class_2851 inputPacket) {
			// A new player object drops the stored input, so that player's first input is never
			// compared with the old one.
			if (client.field_1724 != lastPlayer) {
				lastInput = null;
			}
			// Under the equals contract, comparing with null gives false, so a null lastInput
			// never matches.
			if (inputPacket.comp_3139().equals(lastInput)) {
				PredictionReporter.recordPrediction(messages[2], messages[14]);
			}
			lastInput = inputPacket.comp_3139();
			lastPlayer = client.field_1724;
			return;
		}

		if (packet instanceof class_2885 useOnPacket) {
			if (!CheckActions.hasLockedSlot()) {
				lastMessage = messages[10];
			}
			CheckActions.onUseBlock(useOnPacket);
			return;
		} else if (packet instanceof class_2886 useItemPacket) {
			CheckActions.onUseItem(useItemPacket);
			return;
		}

		if (!(packet instanceof class_2824 interactPacket)) {
			return;
		}
		// Passed to AttackDetector through method_34209; if it is still false afterwards, the
		// interaction is treated as a non-attack and ends the action.
		boolean[] attackUsed = {false};
		interactPacket.method_34209(new AttackDetector(attackUsed));
		if (!attackUsed[0]) {
			lastMessage = messages[21];
			CheckActions.onStop();
			return;
		}
		lastMessage = messages[0];

		if (!client.field_1724.method_7325()) {
			streak++;
		}
		int entityId = ((PlayerInteractEntityC2SPacketAccessor) interactPacket).crescent$entityId();
		class_1297 target = client.field_1687.method_8469(entityId);
		// A switch to a different target is reported only when the previous target was not a
		// crystal, method_1560 returns the player itself, and the player's method_7325 is false.
		if (shouldRetarget(targetId, targetIsCrystal, entityId) && client.method_1560() == client.field_1724
				&& !client.field_1724.method_7325()) {
			PredictionReporter.recordPrediction(messages[12], streak + messages[16]);
		}
		targetId = entityId;
		// Stored even when the id resolves to no entity; in that case the crystal flag is false.
		targetIsCrystal = target instanceof class_1511;
		CheckActions.onTarget(target);

		if (target == null) {
			return;
		}
		class_746 player = client.field_1724;
		// Example: a box 3.5 from the eyes and 3.2 from the second point gives 3.2, which is
		// reported only if it exceeds method_55755 plus 0.3.
		double distance = minDistanceToBox(player.method_33571(), player.method_5836(0.0F), target.method_5829());
		if (distance > client.field_1724.method_55755() + 0.3) {
			PredictionReporter.recordPrediction(messages[5],
					String.format(messages[23], distance));
		}
	}

	static void onTick(class_310 client) {
		class_634 connection = client.method_1562();
		// Any failed condition clears the counter, so only an unbroken run of qualifying ticks
		// without movement packets can reach the report.
		if (!client.field_1724.method_5805() || client.field_1724.method_5765() || connection == null
				|| !connection.method_76760() || client.method_1560() != client.field_1724) {
			idleTicks = 0;
			return;
		}

		idleTicks += 1;
		// Testing for equality rather than >= reports once per idle run; later ticks keep counting
		// silently until a movement packet or a failed condition clears idleTicks.
		if (idleTicks == 60) {
			PredictionReporter.recordPrediction(messages[17], messages[8]);
		}
	}

	/**
	 * Example: current 5 (not a crystal) with candidate 7 gives true; a current value of -1 or a
	 * crystal current target gives false.
	 */
	static boolean shouldRetarget(int currentTarget, boolean currentIsCrystal, int candidateTarget) {
		return currentTarget != -1 && candidateTarget != currentTarget && !currentIsCrystal;
	}

	static double minDistanceToBox(class_243 eyePos, class_243 lookVec, class_238 box) {
		return Math.min(distanceToBox(eyePos, box), distanceToBox(lookVec, box));
	}

	/**
	 * Clamps each coordinate of the point into the box bounds to get the nearest point on the box,
	 * then measures with method_1022; a point inside the box gives 0.
	 */
	private static double distanceToBox(class_243 point, class_238 box) {
		double closestX = Math.max(box.field_1323, Math.min(point.field_1352, box.field_1320));
		double closestY = Math.max(box.field_1322, Math.min(point.field_1351, box.field_1325));
		double closestZ = Math.max(box.field_1321, Math.min(point.field_1350, box.field_1324));
		return point.method_1022(new class_243(closestX, closestY, closestZ));
	}
}
