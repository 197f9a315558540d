// Stand-in for Paper's API (not served here): one block of the world, with a container's contents kept in the block.
package org.bukkit.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.BoundingBox;

public class Block implements Metadatable {
    private final World world;
    private final int x, y, z;
    private Material type;
    private Inventory inventory;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public Block(World world, int x, int y, int z, Material type) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Material getType() { return type; }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public void setType(Material type) {
        setType(type, true);
    }

    /** A new type replaces the block, and with it a container's contents. */
    public void setType(Material type, boolean applyPhysics) {
        if (type != this.type) inventory = null;
        this.type = type;
    }

    /** Stand-in: the live contents of a container block, or null. */
    public Inventory getInventory() {
        if (inventory == null && isContainer(type)) inventory = new Inventory(null, 27, Component.text(type.name()));
        return inventory;
    }

    public BlockState getState() {
        return switch (type) {
            case CHEST -> new Chest(this);
            case BARREL -> new Container(this);
            default -> new BlockState(this);
        };
    }

    /** Breaks the block and drops it as an item, with a container's contents. */
    public boolean breakNaturally() {
        if (type.isAir()) return false;
        Location at = getLocation().add(0.5, 0.5, 0.5);
        if (getInventory() != null) {
            for (ItemStack item : inventory.getContents()) if (item != null) world.dropItemNaturally(at, item);
        }
        world.dropItemNaturally(at, new ItemStack(type));
        setType(Material.AIR);
        return true;
    }

    public BoundingBox getBoundingBox() {
        return type.isSolid() ? new BoundingBox(x, y, z, x + 1, y + 1, z + 1) : new BoundingBox(x, y, z, x, y, z);
    }

    @Override
    public Map<String, List<MetadataValue>> metadataMap() {
        return metadata;
    }

    private static boolean isContainer(Material type) {
        return type == Material.CHEST || type == Material.BARREL;
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
