// Stand-in for Paper's API (not served here): a click on a slot of an open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends CancellableEvent {
    private final InventoryView view;
    private final int rawSlot;
    private final ClickType click;

    /**
     * The event is built from the raw slot and click alone, whereas the server's event also
     * carries a slot type and an inventory action.
     */
    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public int getRawSlot() { return rawSlot; }
    public ClickType getClick() { return click; }

    public Inventory getClickedInventory() {
        return view.getInventory(rawSlot);
    }

    public ItemStack getCurrentItem() {
        Inventory clicked = getClickedInventory();
        return clicked == null ? null : clicked.getItem(view.convertSlot(rawSlot));
    }
}
