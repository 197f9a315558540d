// Stand-in for Paper's API (not served here): the server console; it holds every permission and prints what it is sent.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    public boolean hasPermission(String permission) { return true; }
    public String getName() { return "console"; }

    public void sendMessage(String message) {
        server.print("console chat: " + message);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(PlainTextComponentSerializer.plainText().serialize(message));
    }
}
