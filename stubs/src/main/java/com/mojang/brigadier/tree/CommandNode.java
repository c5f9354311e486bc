// Stand-in for Brigadier's CommandNode, written from the project's callers.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CommandNode<S> {
    /** Child nodes; the list itself is returned, so a host can add to it. */
    public final List<CommandNode<S>> children = new ArrayList<>();
    public CommandNode<S> redirect;

    public abstract String getName();

    public Collection<CommandNode<S>> getChildren() {
        return children;
    }

    public CommandNode<S> getRedirect() {
        return redirect;
    }
}
