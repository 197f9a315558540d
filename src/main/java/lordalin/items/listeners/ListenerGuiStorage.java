/*
 * Runs the storage menu, found by the "storage_gui" holder id. Clicking a tagged custom item gives
 * the player a copy and sends a confirmation message. Every click and drag that touches the menu
 * is cancelled, so the menu's own stacks never move.
 */
package lordalin.items.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

import lordalin.items.VSItems;
import lordalin.items.data.DataCustomItem;
import lordalin.items.gui.GuiHolder;
import lordalin.items.text.TextBuilder;

public class ListenerGuiStorage implements Listener {

    private final VSItems plugin;

    public ListenerGuiStorage(VSItems plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (event.getClickedInventory() == null) return;

        if (!(event.getView().getTopInventory().getHolder() instanceof GuiHolder(String guiId)) || !guiId.equals("storage_gui")) {
            return;
        }

        event.setCancelled(true);

        if (plugin.getManagerGui().isOnCooldown(player)) return;

        if (!event.getClickedInventory().equals(event.getView().getTopInventory())) return;

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || clicked.getType().isAir()) return;

        // The custom-item tag written by GuiFactory tells a handed-out item apart from filler
        // stacks.
        if (clicked.getItemMeta() != null && clicked.getItemMeta().getPersistentDataContainer().has(VSItems.KEY_CUSTOM_ITEM, PersistentDataType.STRING)) {
            String itemId = clicked.getItemMeta().getPersistentDataContainer().get(VSItems.KEY_CUSTOM_ITEM, PersistentDataType.STRING);
            // Only ids still present in the loaded custom items are handed out. A stale icon left
            // after a reload gives nothing.
            DataCustomItem customItem = plugin.getCustomItems().get(itemId);

            if (customItem != null && customItem.item != null) {
                // Cloned so the player gets a separate stack and the GUI slot keeps its own. A full
                // inventory hands back what did not fit, and then nothing is announced.
                if (player.getInventory().addItem(clicked.clone()).isEmpty()) {
                    // Fills the name placeholder in the receivedItem message with the item's
                    // configured name.
                    TextBuilder.of("name", customItem.item.name).sendTo(player, plugin.getConfigMessage().actions.receivedItem);
                }
            }
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        // The same drag guard as the settings menus, keyed to the storage holder id.
        if (event.getView().getTopInventory().getHolder() instanceof GuiHolder(String guiId) && guiId.equals("storage_gui")) {
            // Cancel drags that touch any slot of the GUI's top inventory
            for (int slot : event.getRawSlots()) {
                if (slot < event.getView().getTopInventory().getSize()) {
                    event.setCancelled(true);
                    return;
                }
            }
        }
    }
}
