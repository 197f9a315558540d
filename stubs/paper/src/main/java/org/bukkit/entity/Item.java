// Stand-in for Paper's API (not served here): an item lying on the ground.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private ItemStack stack;

    public ItemStack getItemStack() { return stack; }
    public void setItemStack(ItemStack stack) { this.stack = stack; }
}
