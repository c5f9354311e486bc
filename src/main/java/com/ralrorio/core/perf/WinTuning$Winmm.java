package com.ralrorio.core.perf;

import com.sun.jna.Library;

interface WinTuning$Winmm extends Library {
        int timeBeginPeriod(int periodMs);
    }
