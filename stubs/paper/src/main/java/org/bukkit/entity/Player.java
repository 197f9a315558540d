// Stand-in for Paper's API (not served here): an online player. What he sees and hears is printed as a line with his name.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.plugin.Plugin;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public class Player extends HumanEntity implements CommandSender, ProjectileSource {
    private final boolean op;
    private boolean online = true;
    private boolean sneaking;
    private boolean gliding;
    private String actionBar = "";
    private final Set<Entity> hidden = Collections.newSetFromMap(new IdentityHashMap<>());

    public Player(Server server, String name, boolean op) {
        super(server, name);
        this.op = op;
    }

    /** The same id whenever a player of that name joins, as an offline-mode server gives. */
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
    }

    public boolean hasPermission(String permission) { return op; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public boolean isGliding() { return gliding; }
    public void setGliding(boolean gliding) { this.gliding = gliding; }

    public void updateInventory() {
    }

    public void sendMessage(String message) {
        server.print(getName() + " chat: " + message);
    }

    @Override
    public void sendMessage(Component message) {
        sendMessage(plain(message));
    }

    /** Printed in MiniMessage form, and only when the text changes. */
    @Override
    public void sendActionBar(Component message) {
        String text = MiniMessage.miniMessage().serialize(message);
        if (text.equals(actionBar)) return;
        actionBar = text;
        server.print(getName() + (text.isEmpty() ? " actionbar cleared" : " actionbar: " + text));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print(getName() + " sound: " + sound);
    }

    public void hideEntity(Plugin plugin, Entity entity) {
        hidden.add(entity);
    }

    public void showEntity(Plugin plugin, Entity entity) {
        hidden.remove(entity);
    }

    public boolean canSee(Entity entity) {
        return !hidden.contains(entity);
    }

    @Override
    public boolean teleport(Location to) {
        return teleport(to, TeleportCause.PLUGIN);
    }

    /** Fires the teleport event; a cancelled teleport leaves him where he is. */
    public boolean teleport(Location to, TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, to.clone(), cause);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            server.print(getName() + " teleport cancelled (" + cause + ")");
            return false;
        }
        super.teleport(event.getTo());
        server.print(getName() + " teleported to " + location + " (" + cause + ")");
        return true;
    }

    /** Spawns the projectile at his eyes, flying where he looks, with him as the shooter. */
    public <T extends Projectile> T launchProjectile(Class<? extends T> type) {
        T projectile = getWorld().spawn(getLocation().add(0, 1.62, 0), type);
        projectile.setShooter(this);
        projectile.setVelocity(getLocation().getDirection());
        server.print(getName() + " launched #" + projectile.getEntityId() + " " + type.getSimpleName());
        return projectile;
    }
}
