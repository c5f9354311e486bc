/*
 * Declares JNA mappings of kernel32 calls for the current thread and process handles, thread
 * priority and process information, and of the winmm call that sets the timer period in
 * milliseconds.
 */
package com.ralrorio.core.perf;

import com.sun.jna.Library;
import com.sun.jna.Pointer;

/** Windows scheduler and timer tuning through JNA. */
public final class WinTuning {
    interface Kernel32 extends Library {
        Pointer GetCurrentThread();

        Pointer GetCurrentProcess();

        boolean SetThreadPriority(Pointer handle, int priority);

        boolean SetProcessInformation(Pointer process, int infoClass, Pointer info, int size);
    }

    interface Winmm extends Library {
        int timeBeginPeriod(int periodMs);
    }
}
