/*
 * Adds the booster sparkle trail to the trail list once. registerBoosterTrail scans the current
 * trails for an entry whose path matches the booster. If none is found, it builds a trail
 * reflectively and re-registers the whole list through the remote registration call. The public
 * registering flag is true only while that call runs.
 */
package com.ralrorio.boosters;

import com.ralrorio.core.cosmetics.content.Trails;
import com.ralrorio.crypto.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/** Registers the booster sparkle trail through the remote trail list. */
public final class BoosterTrailSetup {
    /**
     * Passed as the third constructor argument of the trail.
     */
    public static final int trailColor = -1541639;
    public static volatile boolean registering;

    private BoosterTrailSetup() {}

    @SuppressWarnings("unchecked")
    public static Object createBoosterTrail() {
        try {
            // The trail class and two enum types are found by decoded names. A missing class or
            // constructor throws ReflectiveOperationException, while a bad enum constant throws
            // IllegalArgumentException, which escapes this catch.
            Class<?> trailCls = Class.forName(StringDecoder.decode(""));
            Class<?> sixthArgCls = Class.forName(StringDecoder.decode(""));
            Class<?> eighthArgCls = Class.forName(StringDecoder.decode(""));
            Object sixthArg = Enum.valueOf((Class<Enum>) sixthArgCls.asSubclass(Enum.class), StringDecoder.decode(""));
            Object eighthArg = Enum.valueOf((Class<Enum>) eighthArgCls.asSubclass(Enum.class), StringDecoder.decode(""));
            // The constructor must match this exact eight-parameter signature, and the new trail
            // receives the integers 4 and 48 and an empty list.
            var ctor = trailCls.getConstructor(
                String.class, String.class, int.class, int.class, int.class,
                sixthArgCls, List.class, eighthArgCls
            );
            return ctor.newInstance(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                trailColor,
                4,
                48,
                sixthArg,
                List.of(),
                eighthArg
            );
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(StringDecoder.decode(""), e);
        }
    }

    /**
     * Reads the path through a decoded no-argument accessor, and any reflection failure counts as
     * not the booster entry.
     */
    public static boolean isBoosterEntry(Object trail) {
        if (trail == null) return false;
        try {
            Object path = trail.getClass().getMethod(StringDecoder.decode("")).invoke(trail);
            return path != null && BoosterTags.isBoosterPath(String.valueOf(path));
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void registerBoosterTrail() {
        try {
            List<?> existing = Trails.all();
            if (existing != null) {
                for (Object trail : existing) {
                    // If any existing entry is already the booster trail nothing is registered, so
                    // repeated calls add no duplicates.
                    if (isBoosterEntry(trail)) return;
                }
            }

            // Copies into a new list so the list returned by Trails.all is not modified, and a
            // null list yields a list holding only the booster trail.
            List merged = existing == null
                ? new ArrayList<>()
                : new ArrayList<>(existing);
            merged.add(createBoosterTrail());
            // The finally clause resets the flag even when registration throws.
            registering = true;
            try {
                Trails.registerRemote(merged);
            } finally {
                registering = false;
            }
        } catch (Throwable t) {
            BoosterBootstrap.LOG.debug(StringDecoder.decode(""), t);
        }
    }
}
