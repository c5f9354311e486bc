// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_266 {

    public class_2561 displayName = class_2561.method_43470("");

    public class_2561 method_1114() {
        return displayName;
    }
}
