// Stand-in for Paper's API (not served here): static access to the one running server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Server getServer() {
        return server;
    }

    public static Inventory createInventory(InventoryHolder holder, int size) {
        return new Inventory(holder, size, Component.text("Chest"));
    }

    /** As on a server, a chest menu holds whole rows of 9, from one row to six. */
    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Chest size must be 9 to 54 in rows of 9, not " + size);
        return new Inventory(holder, size, title);
    }

    public static Player getPlayer(UUID uuid) {
        return server.getPlayer(uuid);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

}
