// Stand-in for Paper's API (not served here): a snapshot of a block's type that can be put back.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class BlockState {
    protected final Block block;
    private final Material type;

    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
    }

    public Material getType() {
        return type;
    }

    public Block getBlock() {
        return block;
    }

    public Location getLocation() {
        return block.getLocation();
    }

    /** Puts the captured type back into the block. */
    public boolean update(boolean force, boolean applyPhysics) {
        block.setType(type, applyPhysics);
        return true;
    }
}
