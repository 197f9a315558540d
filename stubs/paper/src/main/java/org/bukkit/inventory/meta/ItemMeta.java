// Stand-in for Paper's API (not served here): an item's name, lore, model data, flags and persistent data.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;
    private Integer customModelData;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private PersistentDataContainer data = new PersistentDataContainer();

    public Component displayName() { return displayName; }
    public void displayName(Component name) { displayName = name; }

    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void lore(List<? extends Component> lines) {
        lore = lines == null ? null : new ArrayList<>(lines);
    }

    public void setCustomModelData(Integer data) { customModelData = data; }
    public boolean hasCustomModelData() { return customModelData != null; }
    /**
     * Without model data this throws NullPointerException from unboxing, while Paper throws
     * IllegalStateException.
     */
    public int getCustomModelData() { return customModelData; }

    public void addItemFlags(ItemFlag... add) {
        flags.addAll(Arrays.asList(add));
    }

    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : flags);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore();
            copy.flags = EnumSet.copyOf(getItemFlags());
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && m.getClass() == getClass() && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && Objects.equals(customModelData, m.customModelData) && flags.equals(m.flags) && data.equals(m.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, customModelData, flags, data);
    }
}
