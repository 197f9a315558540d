// Stand-in for Paper's API (not served here): the registrar that plugins add command trees to.
package io.papermc.paper.command.brigadier;

import java.util.Set;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

public interface Commands {
    static LiteralArgumentBuilder<CommandSourceStack> literal(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    Set<String> register(LiteralCommandNode<CommandSourceStack> node, String description);
}
