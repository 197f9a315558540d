// Stand-in for Paper's API (not served here): a stack of items; getItemMeta hands out a copy that setItemMeta applies.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        if (meta != null) return meta.clone();
        // Only rockets get a meta subclass here, while Paper gives many other types their own meta
        // class.
        return type == Material.FIREWORK_ROCKET ? new FireworkMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        // This stub always returns true, while Bukkit returns false when the meta does not fit the
        // item's type.
        return true;
    }

    /** Same type and meta, whatever the amount. */
    public boolean isSimilar(ItemStack o) {
        return o != null && o.type == type && Objects.equals(o.meta, meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && s.amount == amount && isSimilar(s);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }
}
