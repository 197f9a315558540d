// Stand-in for Paper's API (not served here): a chest's state; a single chest's block inventory is its whole inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends Container {
    public Chest(Block block) {
        super(block);
    }

    public Inventory getBlockInventory() {
        return getInventory();
    }
}
