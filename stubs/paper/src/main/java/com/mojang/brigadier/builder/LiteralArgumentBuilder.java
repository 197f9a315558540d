// Stand-in for Brigadier (not served here): builds a literal node with its requirement, command
// and children.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class LiteralArgumentBuilder<S> {
    private final String literal;
    private Predicate<S> requirement = s -> true;
    private Command<S> command;
    private final List<LiteralArgumentBuilder<S>> children = new ArrayList<>();

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    /**
     * Only literal builders can be children here; Brigadier's then takes any argument builder or a
     * built node.
     */
    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public LiteralCommandNode<S> build() {
        LiteralCommandNode<S> node = new LiteralCommandNode<>(literal, requirement, command);
        for (LiteralArgumentBuilder<S> child : children) node.addChild(child.build());
        return node;
    }
}
