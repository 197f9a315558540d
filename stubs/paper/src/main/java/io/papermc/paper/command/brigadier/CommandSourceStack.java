// Stand-in for Paper's API (not served here): who runs a command.
package io.papermc.paper.command.brigadier;

import org.bukkit.command.CommandSender;

public interface CommandSourceStack {
    CommandSender getSender();
}
