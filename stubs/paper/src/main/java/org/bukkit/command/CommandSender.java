// Stand-in for Paper's API (not served here): who can run commands and get messages.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    boolean hasPermission(String permission);

    void sendMessage(String message);

    String getName();
}
