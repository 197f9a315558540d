/*
 * Handles the items submenu, found by the "settings_items_gui" holder id, where a player toggles
 * custom items on or off before saving. Each toggle changes only the player's entry in the GUI
 * manager's pendingStatuses map, keyed by UUID. Back clears that map. Save-to-memory keeps it and
 * returns to the main settings menu, whose Save button writes it to the items. Pattern buttons are
 * checked first, and any other left-click is read as a click on an item icon.
 */
package lordalin.items.listeners;

import java.util.Map;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;

import lordalin.items.VSItems;
import lordalin.items.configs.ConfigGui;
import lordalin.items.data.DataCustomItem;
import lordalin.items.gui.GuiHolder;

public class ListenerGuiSettingsItems implements Listener {

    private final VSItems plugin;

    public ListenerGuiSettingsItems(VSItems plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onItemsClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (event.getClickedInventory() == null) return;

        if (!(event.getView().getTopInventory().getHolder() instanceof GuiHolder(String guiId)) || !guiId.equals("settings_items_gui")) {
            return;
        }

        // Cancelled before any further check, so nothing can be taken from or placed in the menu.
        event.setCancelled(true);
        if (plugin.getManagerGui().isOnCooldown(player)) return;
        if (!event.getClickedInventory().equals(event.getView().getTopInventory())) return;

        int slot = event.getRawSlot();
        ConfigGui config = plugin.getConfigGui();

        // Button slots come from the submenu's own pattern, not the main settings pattern.
        Map<Integer, String> patternMap = plugin.getManagerGui().parsePatternCustom(config.settingsItemsList.pattern);
        if (patternMap != null && patternMap.containsKey(slot)) {
            String key = patternMap.get(slot);

            if (key.equals(config.settingsItemsList.buttons.back)) {
                if (event.getClick().isLeftClick()) {

                    // Going back discards the unsaved status changes
                    plugin.getManagerGui().pendingStatuses.remove(player.getUniqueId());

                    plugin.getManagerGui().openSettingsGui(player);
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
                }
                // Returns even on a right-click, so a button slot never falls through to the
                // item-toggle code below.
                return;
            } else if (key.equals(config.settingsItemsList.buttons.saveMemory)) {
                if (event.getClick().isLeftClick()) {

                    // Leaves pendingStatuses as it is, so the choices survive until the Save
                    // button in the main menu applies them.
                    plugin.getManagerGui().openSettingsGui(player);
                    player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
                }
                return;
            }
        }

        if (event.getClick().isLeftClick()) {
            ItemStack clicked = event.getCurrentItem();
            if (clicked == null || clicked.getType().isAir()) {
                return;
            }

            // Reads the custom-item id from the clicked icon. Filler or non-custom stacks give
            // null and are ignored.
            String itemId = plugin.getManagerItems().getCustomItemId(clicked);
            if (itemId != null) {

                Map<String, DataCustomItem.Status> session = plugin.getManagerGui().pendingStatuses.get(player.getUniqueId());
                if (session != null) {

                    DataCustomItem.Status currentStatus = session.get(itemId);
                    // Only ids already in the session toggle. A click with no session, or on an id
                    // missing from it, does nothing.
                    if (currentStatus != null) {

                        // Flips the state: enabled becomes disabled and disabled becomes enabled.
                        // A second click restores the first value.
                        session.put(itemId, currentStatus == DataCustomItem.Status.enabled ? DataCustomItem.Status.disabled : DataCustomItem.Status.enabled);

                        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1.5f);

                        // Reopens the submenu so the icons redraw with the new pending state.
                        plugin.getManagerGui().openSettingsItemsGui(player);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onItemsDrag(InventoryDragEvent event) {
        if (event.getView().getTopInventory().getHolder() instanceof GuiHolder(String guiId) && guiId.equals("settings_items_gui")) {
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
