// Stand-in for Paper's API (not served here): a player's inventory: storage slots 0-35 (hotbar 0-8), armour 36-39, off hand 40.
package org.bukkit.inventory;

import java.util.Arrays;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private int heldSlot;

    public PlayerInventory(InventoryHolder holder) {
        super(holder, 41, Component.text("Inventory"));
    }

    public int getHeldItemSlot() { return heldSlot; }
    public void setHeldItemSlot(int slot) { heldSlot = slot; }

    /** The stack itself, so changing it changes the inventory; air when the hand is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldSlot);
        return item != null ? item : new ItemStack(Material.AIR, 0);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    public ItemStack getItemInOffHand() {
        ItemStack item = getItem(40);
        return item != null ? item : new ItemStack(Material.AIR, 0);
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(40, item);
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(getContents(), 36);
    }

    public void setStorageContents(ItemStack[] contents) {
        if (contents.length > 36) throw new IllegalArgumentException("Invalid inventory size; expected 36 or less");
        for (int i = 0; i < 36; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    @Override
    protected int storageSize() {
        return 36;
    }
}
