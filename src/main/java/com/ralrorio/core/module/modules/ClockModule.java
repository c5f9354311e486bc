package com.ralrorio.core.module.modules;

import com.ralrorio.core.module.setting.BooleanSetting;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** The local time of day as a HUD panel. */
public final class ClockModule extends HudModule3 {
    private static final DateTimeFormatter H24 = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter H12 = DateTimeFormatter.ofPattern("h:mm a");
    private final BooleanSetting twentyFourHour = new BooleanSetting("24-hour", true);

    public ClockModule() {
        super("Clock", "Shows the time of day", "clock", 4, 84);
        addSettings(twentyFourHour);
    }

    @Override
    protected List<String> collectLines() {
        return List.of(format(LocalTime.now()));
    }

    String format(LocalTime time) {
        return time.format(twentyFourHour.getValue() ? H24 : H12);
    }
}
