// Stand-in for Paper's API (not served here): the server: players, the world, events, the scheduler, commands and the plugin it loads.
// Everything a player or the console would see or hear goes to print as one line.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final Consumer<String> out;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World(this, "world");
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final java.util.List<JavaPlugin> plugins = new ArrayList<>();

    public Server(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    public void print(String line) {
        synchronized (out) {
            out.accept(line);
        }
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public World getWorld() { return world; }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    public Player getPlayer(String name) {
        for (Player p : players.values()) if (p.getName().equals(name)) return p;
        return null;
    }

    /**
     * Loads the plugin that the loader's plugin.yml names, with its data folder plugins/<name>/,
     * enables it and fires the commands lifecycle event.
     */
    public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, String> description = new LinkedHashMap<>();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("plugin.yml not found");
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                int colon = line.indexOf(':');
                if (!line.startsWith(" ") && colon > 0) description.put(line.substring(0, colon), line.substring(colon + 1).trim().replace("'", ""));
            }
        }
        String name = description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugins.add(plugin);
        print("[" + name + "] Enabling " + name + " v" + description.get("version"));
        plugin.setEnabled(true);
        Commands registrar = (node, text) -> {
            dispatcher.getRoot().addChild(node);
            return Set.of(node.getLiteral());
        };
        plugin.getLifecycleManager().fire(LifecycleEvents.COMMANDS, new ReloadableRegistrarEvent<>(registrar));
        return plugin;
    }

    /** Disables every plugin, last loaded first. */
    public void shutdown() {
        for (JavaPlugin plugin : plugins.reversed()) {
            print("[" + plugin.getName() + "] Disabling " + plugin.getName());
            plugin.setEnabled(false);
            scheduler.cancelTasks(plugin);
            pluginManager.unregisterAll(plugin);
        }
        plugins.clear();
    }

    /** Runs a command line for the sender; a line that does not dispatch gets the error reply. */
    public void dispatch(CommandSender sender, String line) {
        try {
            dispatcher.execute(line, () -> sender);
        } catch (CommandSyntaxException e) {
            sender.sendMessage(e.getMessage());
        }
    }

    public Player join(String name, boolean op) {
        Player player = new Player(this, name, op);
        world.addEntity(player, new Location(world, 0.5, 64, 0.5));
        players.put(player.getUniqueId(), player);
        print(name + " joined");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** An open menu is closed first; the player is still online while the quit event runs. */
    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getUniqueId());
        world.removeEntity(player);
        player.setOnline(false);
        print(player.getName() + " left");
    }

    /** One server tick: queued main-thread work, due tasks, potion effects running out. */
    public void tick() {
        scheduler.tick();
        for (org.bukkit.entity.Entity e : world.getEntities()) {
            if (e instanceof org.bukkit.entity.LivingEntity living) living.tickEffects();
        }
    }
}
