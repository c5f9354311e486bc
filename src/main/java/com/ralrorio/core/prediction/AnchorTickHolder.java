/*
 * Defers a repeated anchor interaction within one tick and replays it on a later releaseHold call.
 * shouldHold lets the first anchor click of a tick through and marks the tick in savedSlot. It
 * stores a second click in that tick together with the selected hotbar slot. Each releaseHold call
 * advances tickCounter and takes the stored click. It then selects the saved slot, replays the
 * click through the client's field_1761.method_2896, and restores the previous slot. The holding
 * flag is set during the replay, so clicks raised by it are not held again.
 */
package com.ralrorio.core.prediction;

import com.ralrorio.core.Crescent;
import com.ralrorio.core.prediction.checks.CheckActions;
import com.ralrorio.crypto.StringDecoder;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1661;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_746;

/**
 * Holds an anchor interaction and replays it later on the hotbar slot it was made with.
 */
public final class AnchorTickHolder
{
    /**
     * Only one interaction is stored at a time, and the next releaseHold call takes it and clears
     * it.
     */
    private static AnchorTickHold.Held heldAction = null;
    /**
     * Outside the bypass path, this holds the tickCounter value of the tick whose first click
     * already passed or was replayed, not a hotbar slot.
     */
    private static int savedSlot;
    private static int tickCounter = 0;
    /**
     * True while releaseHold is replaying, which makes shouldHold return false for any interaction
     * started during the replay.
     */
    private static boolean holding;
    private static final String logMessage;

    private AnchorTickHolder() {
    }

    /**
     * Holds an anchor interaction. Returns true when the interaction is held now
     * or another one is already held.
     */
    public static boolean shouldHold(final class_746 player, final class_1268 hand, final class_3965 hit) {
        final boolean bypass = FlowGuard.bypass;
        if (bypass) {
            return AnchorTickHolder.holding;
        }
        if (AnchorTickHolder.holding) {
            return false;
        }
        if (!InteractionPredictor.isEnabled()) {
            return false;
        }
        if (player == null || hit == null) {
            return false;
        }
        final boolean isAnchor = isAnchorInteraction(player, hand, hit);
        if (!isAnchor) {
            return false;
        }
        if (AnchorTickHolder.heldAction == null) {
            // The first click of a tick passes through.
            if (AnchorTickHolder.savedSlot != AnchorTickHolder.tickCounter) {
                AnchorTickHolder.savedSlot = AnchorTickHolder.tickCounter;
                return false;
            }
            // Example: with tickCounter 4 and savedSlot 3, the first anchor click sets savedSlot
            // to 4 and passes. A second click in the same tick finds 4 equal to 4 and is stored
            // with the current slot.
            AnchorTickHolder.heldAction = new AnchorTickHold.Held(hand, hit, player.method_31548().method_67532(), CheckActions.isVanilla());
            return true;
        }
        // Further anchor clicks while one is stored are reported as handled and only logged, so
        // they are dropped, not queued.
        Crescent.LOG.info(AnchorTickHolder.logMessage, hit.method_17777().method_23854());
        return true;
    }

    private static boolean isAnchorInteraction(final class_746 player, final class_1268 hand, final class_3965 hit) {
        final boolean bypass = FlowGuard.bypass;
        // A click on a field_23152 block counts whatever is held; otherwise the item in the given
        // hand must be field_23141.
        final boolean anchorBlock = player.method_73183().method_8320(hit.method_17777()).method_27852(class_2246.field_23152);
        if (bypass || anchorBlock) {
            return anchorBlock;
        }
        return player.method_5998(hand).method_31574(class_1802.field_23141);
    }

    /**
     * Replays the held interaction on its saved hotbar slot, then restores the selected slot.
     */
    public static void releaseHold(final class_310 client) {
        final boolean bypass = FlowGuard.bypass;
        // The counter advances on every call, even with nothing stored, so a savedSlot from an
        // earlier tick stops matching.
        ++AnchorTickHolder.tickCounter;
        final AnchorTickHold.Held action = AnchorTickHolder.heldAction;
        // Clearing happens before the checks, so a stored click that cannot be replayed now is
        // discarded, not retried.
        AnchorTickHolder.heldAction = null;
        if (action == null || (!bypass && client.field_1724 == null) || client.field_1761 == null) {
            return;
        }
        final boolean enabled = InteractionPredictor.isEnabled();
        if (bypass) {
            AnchorTickHolder.savedSlot = enabled ? 1 : 0;
        }
        else {
            if (!enabled) {
                return;
            }
            // This marks the current tick as used, so the next anchor click in the same tick is
            // stored again instead of passing.
            AnchorTickHolder.savedSlot = AnchorTickHolder.tickCounter;
        }
        final class_746 player = client.field_1724;
        final class_1661 inv = player.method_31548();
        final int origSlot = inv.method_67532();
        // The replay uses the slot selected at hold time, even if the player has switched slots
        // since.
        inv.method_61496(action.slot());
        AnchorTickHolder.holding = true;
        if (action.vanilla()) {
            CheckActions.beginVanilla();
        }
        final boolean success;
        try {
            final class_1269 result = client.field_1761.method_2896(player, action.hand(), action.hit());
            success = result instanceof class_1269.class_9860;
            // Only a success whose comp_2909 is field_52427 also calls method_6104 with the stored
            // hand.
            if (!bypass && success && ((class_1269.class_9860) result).comp_2909() == class_1269.class_9861.field_52427) {
                player.method_6104(action.hand());
            }
        }
        catch (final Throwable e) {
            // On an exception the vanilla section, the holding flag and the selected slot are
            // undone before rethrowing, so the player is not left on the saved slot.
            if (!bypass) {
                if (action.vanilla()) {
                    CheckActions.endVanilla();
                }
                AnchorTickHolder.holding = false;
                inv.method_61496(origSlot);
            }
            throw e;
        }
        if (bypass) {
            AnchorTickHolder.holding = success;
        }
        else {
            if (action.vanilla()) {
                CheckActions.endVanilla();
            }
            AnchorTickHolder.holding = false;
        }
        inv.method_61496(origSlot);
    }

    static {
        final char[] chars = StringDecoder.decode("").toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            final int xorKey;
            switch (i % 7) {
                case 0:
                    xorKey = 111;
                    break;
                case 1:
                    xorKey = 36;
                    break;
                case 2:
                    xorKey = 111;
                    break;
                case 3:
                    xorKey = 19;
                    break;
                case 4:
                    xorKey = 30;
                    break;
                case 5:
                    xorKey = 39;
                    break;
                default:
                    xorKey = 38;
                    break;
            }
            chars[i] = (char)(chars[i] ^ xorKey);
        }
        logMessage = new String(chars).intern();
        // tickCounter counts up from 0, so -1 never matches it and the very first anchor click
        // passes through.
        AnchorTickHolder.savedSlot = -1;
    }
}
