// Stand-in for Paper's API (not served here): an entity in the world: position, velocity, metadata. No physics moves it.
package org.bukkit.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

public class Entity implements Metadatable {
    private final UUID uuid = UUID.randomUUID();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private int id;
    protected Location location;
    private Vector velocity = new Vector();
    private float fallDistance;

    /** Stand-in: the world gives the entity its id and place. */
    public void place(int id, Location location) {
        this.id = id;
        this.location = location;
    }

    public int getEntityId() { return id; }
    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public void setFallDistance(float distance) { fallDistance = distance; }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public Collection<Entity> getNearbyEntities(double dx, double dy, double dz) {
        Collection<Entity> found = getWorld().getNearbyEntities(location, dx, dy, dz);
        found.remove(this);
        return found;
    }

    public void remove() {
        getWorld().removeEntity(this);
    }

    /** Half a block around the position; bodies override it. */
    public BoundingBox getBoundingBox() {
        double x = location.getX(), y = location.getY(), z = location.getZ();
        return new BoundingBox(x - 0.25, y, z - 0.25, x + 0.25, y + 0.5, z + 0.25);
    }

    @Override
    public Map<String, List<MetadataValue>> metadataMap() {
        return metadata;
    }

    /** Stand-in: how the console names it. */
    public String getName() {
        return getClass().getSimpleName() + " #" + id;
    }
}
