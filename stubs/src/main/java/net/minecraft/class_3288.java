// Stand-in for a Minecraft class (intermediary name), written from the project's callers.
package net.minecraft;

public class class_3288 {
    private String id;
    private class_2561 displayName;
    private boolean required;
    private java.util.function.Supplier<class_3262> opener;

    /** Host side: a pack with its id, shown name and how to open it. */
    public class_3288(String id, class_2561 displayName, java.util.function.Supplier<class_3262> opener) {
        this.id = id;
        this.displayName = displayName;
        this.opener = opener;
    }

    public String method_14463() {
        return id;
    }

    public class_2561 method_14457() {
        return displayName;
    }

    public boolean method_14464() {
        return required;
    }

    public class_3262 method_14458() {
        return opener.get();
    }
}
