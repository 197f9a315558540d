// Stand-in for Paper's API (not served here): slots of item stacks with a holder and a title. A stack used up to nothing reads as empty.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return items.length; }

    /** Stand-in: the title the inventory was made with. */
    public Component title() {
        return title;
    }

    public ItemStack getItem(int slot) {
        ItemStack item = items[slot];
        if (item != null && (item.getAmount() <= 0 || item.getType().isAir())) items[slot] = item = null;
        return item;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) copy[i] = getItem(i);
        return copy;
    }

    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        for (int i = 0; i < items.length; i++) items[i] = i < contents.length ? contents[i] : null;
    }

    public void clear() {
        java.util.Arrays.fill(items, null);
    }

    /** Fills similar stacks up to 64, then empty slots; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < add.length; n++) {
            int amount = add[n].getAmount();
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                ItemStack here = getItem(i);
                // Every type stacks to 64 here, while Bukkit caps each stack at its material's own
                // maximum, so ender pearls stop at 16.
                if (here != null && here.isSimilar(add[n]) && here.getAmount() < 64) {
                    int moved = Math.min(amount, 64 - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                if (getItem(i) == null) {
                    ItemStack put = add[n].clone();
                    put.setAmount(Math.min(amount, 64));
                    items[i] = put;
                    amount -= put.getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = add[n].clone();
                rest.setAmount(amount);
                left.put(n, rest);
            }
        }
        return left;
    }

    /** The slots addItem may fill. */
    protected int storageSize() {
        return items.length;
    }
}
