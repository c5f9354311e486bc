/*
 * Works out once, when the class is first loaded, a set of on/off switches for client
 * optimizations. Each switch is true only if two conditions hold: the system properties do not
 * turn it off, and none of the mod IDs listed for it is loaded. Fields without a getter are read
 * directly. The getters add a second check against the matching OptimizersModule setting. The
 * static block depends on its order: the strings table first, then debugDisabled, then the flags.
 */
package com.ralrorio.core.perf;

import com.ralrorio.core.module.modules.OptimizersModule;
import com.ralrorio.strings.StringDecoder;

import java.util.function.Predicate;

import net.fabricmc.loader.api.FabricLoader;

public final class PerformanceFlags {
    /**
     * When false, noConflictingMods returns false for every feature, so all the flags below end up
     * false regardless of loaded mods.
     */
    private static final boolean debugDisabled;
    public static final boolean modCompatA;
    public static final boolean cacheSubmersion;
    public static final boolean asyncPackScan;
    public static final boolean modCompatD;
    public static final boolean asyncPackIcons;
    public static final boolean modCompatF;
    public static final boolean pathTypeCache;
    public static final boolean entityCull;
    public static final boolean blockEntityCull;
    public static final boolean particleCull;
    public static final boolean backgroundFps;
    public static final boolean framePacing;
    public static final boolean farDetail;
    public static final boolean lowLatency;
    public static final boolean serverListTweaks;
    public static final boolean sidebarCache;
    public static final boolean modCompatQ;
    public static final boolean modCompatR;
    public static final boolean filterZipEntries;
    // Non-zero makes the getters return the raw flags without consulting the module.
    public static int moduleCheckBypass;
    // Control-flow value read by the frame, fence and cull helpers; zero in normal runs.
    public static int state;
    /**
     * Holds the property keys, property values and mod IDs used during initialization, looked up
     * by index out of order. Indices up to 39 are read, so the array must keep at least 40 entries
     * and its order must match every index below.
     */
    private static final String[] strings;

    static {
        // Must be assigned before any flag, because noConflictingMods reads strings[35] and
        // strings[39] on every call.
        strings = new String[]{StringDecoder.decode(""),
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
                StringDecoder.decode("")};

        // Global switch read from a system property; every flag is off when it is unset.
        debugDisabled = !strings[22].equalsIgnoreCase(System.getProperty(strings[29]));
        // Every flag here relies on debugDisabled already being set. A call placed above that
        // assignment would see the default false and force the flag off.
        modCompatA = noConflictingMods(strings[7], strings[1]);
        cacheSubmersion = noConflictingMods(strings[33], strings[24]);
        asyncPackScan = noConflictingMods(strings[15], strings[6]);
        modCompatD = noConflictingMods(strings[14], strings[36]);
        // A single loaded mod among the four listed IDs is enough to turn this flag off.
        asyncPackIcons = noConflictingMods(strings[19], strings[8], strings[17], strings[20]);
        modCompatF = noConflictingMods(strings[27], strings[28]);
        pathTypeCache = noConflictingMods(strings[25], strings[16]);
        entityCull = noConflictingMods(strings[21], strings[34]);
        blockEntityCull = noConflictingMods(strings[9], strings[23]);
        // Lists one mod ID, so only that mod or the properties can disable it.
        particleCull = noConflictingMods(strings[2]);
        backgroundFps = noConflictingMods(strings[18], strings[0]);
        framePacing = noConflictingMods(strings[10]);
        farDetail = noConflictingMods(strings[32]);
        lowLatency = noConflictingMods(strings[31]);
        serverListTweaks = noConflictingMods(strings[3]);
        sidebarCache = noConflictingMods(strings[11], strings[4], strings[30]);
        // Additionally requires an opt-in system property.
        modCompatQ = noConflictingMods(strings[5]) && Boolean.getBoolean(strings[12]);
        modCompatR = noConflictingMods(strings[38], strings[26]);
        filterZipEntries = noConflictingMods(strings[37], strings[13]);
    }

    private PerformanceFlags() {
    }

    /**
     * The getters below share one pattern. Because && short-circuits, the module is only consulted
     * when the static flag is true. For example, entityCull true with a module whose entityCull is
     * false gives false. The same flag with no module gives true.
     */
    public static boolean isEntityCullEnabled() {
        // Skips the module lookup entirely, so runtime module settings are ignored while this is
        // non-zero.
        if (moduleCheckBypass != 0) {
            return entityCull;
        }
        return entityCull && testModule(OptimizersModule::entityCull);
    }

    public static boolean isBlockEntityCullEnabled() {
        if (moduleCheckBypass != 0) {
            return blockEntityCull;
        }
        return blockEntityCull && testModule(OptimizersModule::blockEntityCull);
    }

    public static boolean isParticleCullEnabled() {
        if (moduleCheckBypass != 0) {
            return particleCull;
        }
        return particleCull && testModule(OptimizersModule::particleCull);
    }

    public static boolean isBackgroundFpsEnabled() {
        if (moduleCheckBypass != 0) {
            return backgroundFps;
        }
        return backgroundFps && testModule(OptimizersModule::backgroundFps);
    }

    public static boolean isFramePacingEnabled() {
        if (moduleCheckBypass != 0) {
            return framePacing;
        }
        return framePacing && testModule(OptimizersModule::framePacing);
    }

    public static boolean isFarDetailEnabled() {
        if (moduleCheckBypass != 0) {
            return farDetail;
        }
        return farDetail && testModule(OptimizersModule::farDetail);
    }

    public static boolean isLowLatencyEnabled() {
        if (moduleCheckBypass != 0) {
            return lowLatency;
        }
        return lowLatency && testModule(OptimizersModule::lowLatency);
    }

    // Treats a missing module as enabled.
    private static boolean testModule(Predicate<OptimizersModule> predicate) {
        // A null here makes the getters depend on the static flag alone.
        OptimizersModule module = OptimizersModule.get();
        if (module == null) {
            return true;
        }
        return predicate.test(module);
    }

    // False when switched off globally or by the per-feature property, or when any of the given mods is loaded.
    private static boolean noConflictingMods(String name, String... modIds) {
        // The per-feature property key is strings[39] followed by the feature name. That property
        // is only read when debugDisabled is true, because the || short-circuits.
        if (!debugDisabled || strings[35].equalsIgnoreCase(System.getProperty(strings[39] + name))) {
            return false;
        }
        // An empty modIds array skips the loop, so only the property checks decide the result.
        for (String modId : modIds) {
            // Stops at the first loaded mod. Later IDs are not checked.
            if (FabricLoader.getInstance().isModLoaded(modId)) {
                return false;
            }
        }
        return true;
    }
}
