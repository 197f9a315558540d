// Stand-in for Brigadier (not served here): walks a typed line through the tree. A word with no
// node, or a node the source may not use, is unknown to that source.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", s -> true, null);

    public LiteralCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralCommandNode<S> node = root;
        for (String word : input.trim().split(" +")) {
            LiteralCommandNode<S> next = node.getChild(word);
            if (next == null || !next.canUse(source)) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source));
    }
}
