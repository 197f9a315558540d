// Stand-in for the game server's console (not the game): loads the plugin jar as a server does,
// ticks 20 times a second and runs the lines read from standard input. Tests drive the same
// server through run and tick.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.DragonFireball;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;

public class Console {
    private static final String USAGE = "lines: /<command> | join <player> [op] | quit <player> | <player> /<command> | "
            + "<player> click <slot> [right] | <player> drag <slot>... | <player> close | <player> hold <0-8> | "
            + "<player> use [x y z] | <player> place x y z | <player> swap | <player> hit <player> | <player> fall <damage> | "
            + "<player> sneak|glide on|off | <player> tp x y z [yaw pitch] | <id> hit <player> | <id> land <player>|x y z | "
            + "give <player> <MATERIAL> [amount] | setblock x y z <MATERIAL> | mob x y z <player> | show <player> | "
            + "block x y z | blocks x1 y1 z1 x2 y2 z2 | entities | wait <seconds> | stop";
    /** Damage a spawned entity's hit does before any plugin changes it. */
    private static final double ENTITY_HIT_DAMAGE = 4.0;

    private final Server server;
    private final World world;
    private volatile boolean stopped;

    public Console(File folder, Consumer<String> out) {
        server = new Server(folder, out);
        world = server.getWorld();
    }

    public Server server() {
        return server;
    }

    public boolean isStopped() {
        return stopped;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar paper-standin-1.0-all.jar <plugin jar>   (run from the server's folder)");
            System.exit(2);
        }
        Console console = new Console(new File("."), System.out::println);
        console.server.loadPlugin(new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Console.class.getClassLoader()));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] w = line.trim().split("\\s+");
                    if (w[0].equals("wait") && w.length == 2 && w[1].matches("\\d+(\\.\\d+)?")) {
                        Thread.sleep((long) (Double.parseDouble(w[1]) * 1000));
                    } else {
                        lines.add(line);
                    }
                }
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (!console.stopped) {
            for (String line; !console.stopped && (line = lines.poll()) != null; ) console.run(line);
            if (console.stopped) break;
            console.tick(1);
            next += 50_000_000L;
            long sleep = (next - System.nanoTime()) / 1_000_000L;
            if (sleep > 0) Thread.sleep(sleep);
        }
        System.exit(0);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /** Runs one console line; a line it can't read prints the usage hint. */
    public void run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) return;
        try {
            if (w[0].startsWith("/")) {
                server.dispatch(server.getConsoleSender(), line.trim().substring(1));
                return;
            }
            switch (w[0]) {
                // A bare stop shuts the server down and ends the tick loop in main directly,
                // without going through command dispatch; on a real server, stop is an ordinary
                // command.
                case "stop" -> {
                    server.shutdown();
                    stopped = true;
                }
                // Each second of wait runs 20 ticks, 50 ms apart, so wait 1.5 runs 30. On standard
                // input, main's reader thread sleeps instead when the wait has a plain number, so
                // only tests and malformed waits reach this case.
                case "wait" -> {
                    for (int i = 0; i < Math.round(Double.parseDouble(w[1]) * 20); i++) {
                        tick(1);
                        Thread.sleep(50);
                    }
                }
                // Joining, quitting and the player actions below come from game clients on a real
                // server. Here they are typed as console lines, and join makes the player an
                // operator only when the word op follows.
                case "join" -> server.join(w[1], w.length > 2 && w[2].equals("op"));
                case "quit" -> server.quit(player(w[1]));
                // Unlike the game's give command, this puts the stack straight into the inventory
                // with no command or event. The item must be a Material constant name such as
                // DIAMOND, not a namespaced item id.
                case "give" -> player(w[1]).getInventory().addItem(new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
                // Unlike the game's setblock command, the coordinates must be plain integers (no ~
                // or ^) and the block is a Material constant name. The type is set directly.
                case "setblock" -> block(w, 1).setType(Material.valueOf(w[4]));
                case "mob" -> world.spawn(block(w, 1).getLocation().add(0.5, 0, 0.5), Monster.class).setTarget(player(w[4]));
                case "show" -> show(player(w[1]));
                case "block" -> showBlock(block(w, 1));
                case "blocks" -> countBlocks(w);
                case "entities" -> world.getEntities().forEach(e -> server.print("#" + e.getEntityId() + " " + describe(e)));
                // A real console would treat any other first word as a command name. Here it is
                // looked up as an online player's name, and failing that it is parsed as an entity
                // id, so an unknown name ends in a NumberFormatException and the usage hint.
                default -> {
                    Player player = server.getPlayer(w[0]);
                    if (player != null) playerLine(player, w, line.trim());
                    else entityLine(world.getEntity(Integer.parseInt(w[0])), w);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            server.print("? " + line.trim() + " (" + e + ")");
            server.print(USAGE);
        }
    }

    private void playerLine(Player p, String[] w, String line) {
        if (w[1].startsWith("/")) {
            server.dispatch(p, line.substring(line.indexOf('/') + 1));
            return;
        }
        PlayerInventory inv = p.getInventory();
        switch (w[1]) {
            case "click" -> {
                int slot = Integer.parseInt(w[2]);
                report(p, "click " + slot, new InventoryClickEvent(p.getOpenInventory(), slot, w.length > 3 && w[3].equals("right") ? ClickType.RIGHT : ClickType.LEFT));
            }
            case "drag" -> {
                Set<Integer> slots = Arrays.stream(w, 2, w.length).map(Integer::valueOf).collect(Collectors.toSet());
                report(p, "drag " + slots, new InventoryDragEvent(p.getOpenInventory(), slots));
            }
            case "close" -> p.closeInventory();
            case "hold" -> inv.setHeldItemSlot(Integer.parseInt(w[2]));
            case "use" -> {
                Block clicked = w.length > 2 ? block(w, 2) : null;
                report(p, "use", new PlayerInteractEvent(p, clicked == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, clicked, EquipmentSlot.HAND));
            }
            case "place" -> {
                ItemStack hand = inv.getItemInMainHand();
                Block target = block(w, 2);
                if (!hand.getType().isBlock() || hand.getType().isAir()) {
                    server.print(p.getName() + " can't place " + hand.getType());
                } else if (!report(p, "place " + hand.getType(), new BlockPlaceEvent(hand, p))) {
                    target.setType(hand.getType());
                    hand.setAmount(hand.getAmount() - 1);
                }
            }
            case "swap" -> {
                if (!report(p, "swap", new PlayerSwapHandItemsEvent(p))) {
                    ItemStack main = inv.getItemInMainHand();
                    inv.setItemInMainHand(inv.getItemInOffHand());
                    inv.setItemInOffHand(main);
                }
            }
            case "hit" -> {
                Player victim = player(w[2]);
                damage(victim, new EntityDamageByEntityEvent(p, victim, DamageCause.ENTITY_ATTACK, 1.0));
            }
            case "fall" -> damage(p, new EntityDamageEvent(p, DamageCause.FALL, Double.parseDouble(w[2])));
            case "sneak" -> p.setSneaking(onOff(w[2]));
            case "glide" -> p.setGliding(onOff(w[2]));
            case "tp" -> p.teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                    w.length > 6 ? Float.parseFloat(w[5]) : 0f, w.length > 6 ? Float.parseFloat(w[6]) : 0f), TeleportCause.COMMAND);
            default -> throw new IllegalArgumentException("unknown player action " + w[1]);
        }
    }

    /** A hit by a spawned entity, or a projectile landing followed by what the game does next. */
    private void entityLine(Entity entity, String[] w) {
        if (entity == null) throw new IllegalArgumentException("no entity " + w[0]);
        if (w[1].equals("hit")) {
            Player victim = player(w[2]);
            DamageCause cause = entity instanceof Fireball ? DamageCause.ENTITY_EXPLOSION : entity instanceof AreaEffectCloud ? DamageCause.MAGIC : DamageCause.ENTITY_ATTACK;
            damage(victim, new EntityDamageByEntityEvent(entity, victim, cause, ENTITY_HIT_DAMAGE));
            return;
        }
        if (!w[1].equals("land") || !(entity instanceof Projectile projectile)) throw new IllegalArgumentException("unknown entity action " + w[1]);
        Entity hitEntity = w.length == 3 ? player(w[2]) : null;
        Block hitBlock = hitEntity == null ? block(w, 2) : null;
        Location at = hitEntity != null ? hitEntity.getLocation() : hitBlock.getLocation().add(0.5, 1, 0.5);
        projectile.teleport(at);
        server.getPluginManager().callEvent(new ProjectileHitEvent(projectile, hitEntity, hitBlock));
        server.print(projectile.getName() + " landed at " + at + (hitEntity != null ? " on " + hitEntity.getName() : ""));
        if (projectile.getShooter() instanceof Player shooter) {
            if (projectile instanceof Egg egg) {
                // The event always starts with hatching set to true, whereas the game hatches a
                // thrown egg only by chance, one time in eight.
                PlayerEggThrowEvent thrown = new PlayerEggThrowEvent(shooter, egg, true);
                server.getPluginManager().callEvent(thrown);
                server.print(projectile.getName() + " hatching: " + thrown.isHatching());
            } else if (projectile instanceof EnderPearl && shooter.teleport(at, TeleportCause.ENDER_PEARL)) {
                damage(shooter, new EntityDamageEvent(shooter, DamageCause.FALL, 5.0));
            } else if (projectile instanceof DragonFireball) {
                world.spawn(at, AreaEffectCloud.class).setSource(shooter);
            }
        }
        projectile.remove();
    }

    /** Fires the event and prints whether it went through; returns true when it was cancelled. */
    private boolean report(Player p, String what, Event event) {
        server.getPluginManager().callEvent(event);
        boolean cancelled = ((Cancellable) event).isCancelled();
        server.print(p.getName() + " " + what + (cancelled ? ": cancelled" : ": allowed"));
        return cancelled;
    }

    private void damage(Player victim, EntityDamageEvent event) {
        server.getPluginManager().callEvent(event);
        server.print(event.isCancelled() ? victim.getName() + " damage cancelled (" + event.getCause() + ")"
                : victim.getName() + " took " + event.getDamage() + " damage (" + event.getCause() + ")");
    }

    private void show(Player p) {
        String n = p.getName() + ": ";
        Location l = p.getLocation();
        server.print(n + "at " + l + " yaw " + l.getYaw() + " pitch " + l.getPitch() + ", velocity " + p.getVelocity()
                + ", holding slot " + p.getInventory().getHeldItemSlot() + (p.isSneaking() ? ", sneaking" : "") + (p.isGliding() ? ", gliding" : ""));
        listItems(n + "inventory ", p.getInventory());
        Inventory top = p.getOpenInventory().getTopInventory();
        if (top.getHolder() != p) {
            server.print(n + "view " + plain(top.title()) + " (" + top.getSize() + " slots)");
            listItems(n + "view ", top);
        }
        for (PotionEffect e : p.getActivePotionEffects()) {
            server.print(n + "effect " + e.getType() + " level " + (e.getAmplifier() + 1) + " for " + e.getDuration() + " ticks");
        }
        for (Player other : server.getOnlinePlayers()) if (!other.canSee(p)) server.print(n + "hidden from " + other.getName());
        p.metadataMap().keySet().forEach(k -> server.print(n + "metadata " + k));
        p.cooldowns().forEach((m, t) -> server.print(n + "cooldown " + m + " " + t + " ticks"));
    }

    private void showBlock(Block b) {
        server.print("block " + b + ": " + b.getType() + (b.metadataMap().isEmpty() ? "" : " metadata " + b.metadataMap().keySet()));
        if (b.getInventory() != null) listItems("block " + b + " contents ", b.getInventory());
    }

    private void countBlocks(String[] w) {
        Map<Material, Integer> counts = new TreeMap<>();
        int[] c = Arrays.stream(w, 1, 7).mapToInt(Integer::parseInt).toArray();
        for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++)
            for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++)
                for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) counts.merge(world.getBlockAt(x, y, z).getType(), 1, Integer::sum);
        server.print("blocks: " + counts.entrySet().stream().map(e -> e.getKey() + " " + e.getValue()).collect(Collectors.joining(", ")));
    }

    private void listItems(String prefix, Inventory inv) {
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item != null) server.print(prefix + i + ": " + describe(item));
        }
    }

    private static String describe(ItemStack item) {
        StringBuilder s = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
        if (meta != null && meta.displayName() != null) s.append(" \"").append(plain(meta.displayName())).append('"');
        if (meta != null && meta.lore() != null) meta.lore().forEach(line -> s.append(" | ").append(plain(line)));
        if (meta != null && meta.hasCustomModelData()) s.append(" model data ").append(meta.getCustomModelData());
        if (meta != null && !meta.getPersistentDataContainer().toString().equals("{}")) s.append(' ').append(meta.getPersistentDataContainer());
        return s.toString();
    }

    private static String describe(Entity e) {
        String s = e.getClass().getSimpleName() + " at " + e.getLocation();
        if (e instanceof Projectile p && p.getShooter() instanceof Player shooter) s += " shot by " + shooter.getName();
        if (e instanceof AreaEffectCloud c && c.getSource() instanceof Player source) s += " from " + source.getName();
        if (e instanceof Monster m) s += " targeting " + (m.getTarget() instanceof Player t ? t.getName() : "nobody");
        if (e instanceof org.bukkit.entity.Firework f) s += " power " + f.getFireworkMeta().getPower() + (f.getAttachedTo() instanceof Player a ? " attached to " + a.getName() : "");
        if (e instanceof org.bukkit.entity.Item i) s += " " + describe(i.getItemStack());
        if (!e.metadataMap().isEmpty()) s += " metadata " + e.metadataMap().keySet();
        return s;
    }

    private Player player(String name) {
        Player p = server.getPlayer(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private Block block(String[] w, int from) {
        return world.getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static boolean onOff(String word) {
        if (!word.equals("on") && !word.equals("off")) throw new IllegalArgumentException("on or off");
        return word.equals("on");
    }

    private static String plain(Component text) {
        return text == null ? "" : PlainTextComponentSerializer.plainText().serialize(text);
    }
}
