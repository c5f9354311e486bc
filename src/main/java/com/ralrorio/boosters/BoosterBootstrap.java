/*
 * Runs the booster setup at most once per process in this order: cape registration, trail
 * registration, then cosmetics backend setup. Each step is guarded, so a failure in one does not
 * stop the next, and the resolved backend URL is logged at the end.
 */
package com.ralrorio.boosters;

import com.ralrorio.crypto.StringDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BoosterBootstrap {

    public static final Logger LOG = LoggerFactory.getLogger(StringDecoder.decode(""));

    private static volatile boolean initialized;

    private BoosterBootstrap() {}

    public static synchronized void initOnce() {
        // The method is synchronized and the flag is set before any work, so repeated or
        // concurrent callers return at once and a failed step is never retried.
        if (initialized) return;
        initialized = true;

        try {
            BoosterCapeSetup.registerCape();
        } catch (Throwable t) {
            LOG.debug(StringDecoder.decode(""), t);
        }
        try {
            BoosterTrailSetup.registerBoosterTrail();
        } catch (Throwable t) {
            LOG.debug(StringDecoder.decode(""), t);
        }
        try {
            CosmeticsConfig.initCosmetics();
        } catch (Throwable t) {
            // Here only the exception's text is logged, at warn level, without its stack trace.
            LOG.warn(StringDecoder.decode(""), t.toString());
        }

        LOG.info(StringDecoder.decode(""), CosmeticsConfig.resolveBaseUrl());
    }
}
