// Stand-in for Paper's API (not served here): the state of a block with an inventory; it captures the contents too.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Container extends BlockState {
    private final ItemStack[] contents;

    public Container(Block block) {
        super(block);
        ItemStack[] live = block.getInventory().getContents();
        contents = new ItemStack[live.length];
        for (int i = 0; i < live.length; i++) if (live[i] != null) contents[i] = live[i].clone();
    }

    /** The block's live inventory while the block is still this container. */
    public Inventory getInventory() {
        return block.getType() == getType() ? block.getInventory() : new Inventory(null, contents.length, null);
    }

    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        super.update(force, applyPhysics);
        ItemStack[] copy = new ItemStack[contents.length];
        for (int i = 0; i < contents.length; i++) if (contents[i] != null) copy[i] = contents[i].clone();
        block.getInventory().setContents(copy);
        return true;
    }
}
