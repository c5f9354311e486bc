// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public enum class_3264 {
    field_14188("assets");

    private final String directory;

    class_3264(String directory) {
        this.directory = directory;
    }

    public String method_14413() {
        return directory;
    }
}
