// Stand-in for Paper's API (not served here): what a player has open: the top inventory over his own.
// Raw slots count the top first; below it come his slots 9-35, then the hotbar 0-8.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top;
    private final HumanEntity player;

    public InventoryView(Inventory top, HumanEntity player) {
        this.top = top;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return player.getInventory(); }
    public HumanEntity getPlayer() { return player; }

    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= top.getSize() + 36) return null;
        return rawSlot < top.getSize() ? top : getBottomInventory();
    }

    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int below = rawSlot - top.getSize();
        return below < 27 ? below + 9 : below - 27;
    }
}
