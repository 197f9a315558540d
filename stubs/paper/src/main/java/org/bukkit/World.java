// Stand-in for Paper's API (not served here): a world of blocks (solid STONE at y <= 63, air above) and the entities in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Server server;
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private int nextEntityId = 1;

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    /**
     * Unlike a server, whose blocks come from the loaded world, any block not yet set is made here
     * as STONE at y 63 or below and AIR above.
     */
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(this, x, y, z, y <= 63 ? Material.STONE : Material.AIR));
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) players.add(p);
        return players;
    }

    /** Creates the entity, gives it the next id and prints the spawn. */
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            T entity = type.getDeclaredConstructor().newInstance();
            addEntity(entity, location);
            server.print("spawned #" + entity.getEntityId() + " " + type.getSimpleName() + " at " + location);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
    }

    public void addEntity(Entity entity, Location location) {
        entity.place(nextEntityId++, location.clone());
        entities.put(entity.getEntityId(), entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getEntityId());
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public Collection<Entity> getEntities() {
        return new ArrayList<>(entities.values());
    }

    /**
     * The item lands exactly at the given location, while the server's version adds a small random
     * offset.
     */
    public Item dropItemNaturally(Location location, ItemStack item) {
        Item drop = spawn(location, Item.class);
        drop.setItemStack(item.clone());
        return drop;
    }

    /** Entities whose position lies in the box reaching dx, dy and dz from the location. */
    public Collection<Entity> getNearbyEntities(Location at, double dx, double dy, double dz) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - at.getX()) <= dx && Math.abs(l.getY() - at.getY()) <= dy && Math.abs(l.getZ() - at.getZ()) <= dz) found.add(e);
        }
        return found;
    }
}
