// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
// A scoreboard team.
package net.minecraft;

public class class_268 {
    private class_2561 displayName;

    public class_2561 method_1144() { return displayName; }
}
