// Stand-in for Paper's API (not served here): a player places the item in his hand as a block.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends CancellableEvent {
    private final ItemStack itemInHand;
    private final Player player;

    public BlockPlaceEvent(ItemStack itemInHand, Player player) {
        this.itemInHand = itemInHand;
        this.player = player;
    }

    public ItemStack getItemInHand() { return itemInHand; }
    public Player getPlayer() { return player; }
}
