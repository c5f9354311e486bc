package com.ralrorio.bootstrap;

import com.ralrorio.strings.StringDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Startup entry: runs the loaders once and refreshes the bundled cosmetics on
 * later calls.
 */
public final class Bootstrap {
    private Bootstrap() {}

    /** The empty string. */
    public static final String blank = "";

    public static final Logger log = LoggerFactory.getLogger(StringDecoder.decode(""));

    private static boolean started;

    /**
     * Runs the loaders on the first call; later calls go to {@link #throttledRefresh()}.
     */
    public static void init() {
        if (started) { throttledRefresh(); return; }
        started = true;
        try {
            StaffRoles.loadStaffFile();
            CrescentCape.registerCape();
            CosmeticsLoader.load();             // parses the bundled jar resources
            WheelDefaults.ensureWheel();        // fills an empty wheel with the defaults
            log.info(StringDecoder.decode(""));
        } catch (Throwable t) { log.warn(StringDecoder.decode(""), t); }
    }

    private static int callCount;

    /**
     * Refreshes the bundled cosmetic defs on each of the first 40 calls and on
     * every 200th call after that.
     */
    public static void throttledRefresh() {
        callCount++;
        if (callCount > 200 && callCount % 200 != 0) return;
        try { if (callCount <= 40 || callCount % 200 == 0) CosmeticsLoader.refresh(); }
        catch (Throwable t) { log.debug(StringDecoder.decode(""), t); }
    }
}
