// Stand-in for Brigadier (not served here): one word of a command tree.
package com.mojang.brigadier.tree;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public class LiteralCommandNode<S> {
    private final String literal;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command) {
        this.literal = literal;
        this.requirement = requirement;
        this.command = command;
    }

    public String getLiteral() {
        return literal;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public void addChild(LiteralCommandNode<S> node) {
        // Here a same-named child replaces the old; Brigadier merges its command and children into
        // it.
        children.put(node.getLiteral(), node);
    }

    public LiteralCommandNode<S> getChild(String name) {
        return children.get(name);
    }
}
