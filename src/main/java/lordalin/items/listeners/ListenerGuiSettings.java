/*
 * Handles clicks and drags in the top-level settings menu, found by the "settings_gui" holder id.
 * Clicked raw slots map to button keys through the configured pattern. One button opens the items
 * submenu. The Save button writes the player's pending status choices, kept in the GUI manager's
 * per-player map, to the loaded items and saves them.
 */
package lordalin.items.listeners;

import java.util.Map;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

import lordalin.items.VSItems;
import lordalin.items.configs.ConfigGui;
import lordalin.items.data.DataCustomItem;
import lordalin.items.gui.GuiHolder;
import lordalin.items.text.TextService;

public class ListenerGuiSettings implements Listener {

    private final VSItems plugin;

    public ListenerGuiSettings(VSItems plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onSettingsClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        if (event.getClickedInventory() == null) {
            return;
        }

        // Uses the top inventory's holder, so the check also matches clicks in the player's own
        // inventory while this menu is open.
        if (!(event.getView().getTopInventory().getHolder() instanceof GuiHolder(String guiId)) || !guiId.equals("settings_gui")) {
            return;
        }

        // The click is cancelled before the cooldown and inventory checks, so no item moves even
        // when the click is then ignored.
        event.setCancelled(true);

        if (plugin.getManagerGui().isOnCooldown(player)) return;

        // Bottom-inventory clicks stop here, after being cancelled, so shift-clicks cannot push
        // items into the menu.
        if (!event.getClickedInventory().equals(event.getView().getTopInventory())) {
            return;
        }

        int slot = event.getRawSlot();
        ConfigGui config = plugin.getConfigGui();
        // Maps raw slot numbers to button keys. Top-inventory raw slots start at 0, so a slot
        // found here is a menu cell.
        Map<Integer, String> patternMap = plugin.getManagerGui().parsePatternCustom(config.settings.pattern);

        if (patternMap == null || !patternMap.containsKey(slot)) {
            return;
        }

        String key = patternMap.get(slot);

        if (key.equals(config.settings.buttons.items)) {
            if (event.getClick().isLeftClick()) {
                plugin.getManagerGui().openSettingsItemsGui(player);
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
            }
        } else if (key.equals(config.settings.buttons.save)) {
            if (event.getClick().isLeftClick()) {

                // Apply the player's pending status changes to the loaded items and persist them
                Map<String, DataCustomItem.Status> session = plugin.getManagerGui().pendingStatuses.get(player.getUniqueId());
                if (session != null) {
                    for (Map.Entry<String, DataCustomItem.Status> entry : session.entrySet()) {
                        // Ids that are no longer loaded are skipped, so pending changes for items
                        // removed by a reload are dropped.
                        DataCustomItem liveItem = plugin.getCustomItems().get(entry.getKey());
                        if (liveItem != null) {
                            liveItem.technical.status = entry.getValue();
                            liveItem.save();
                        }
                    }
                }

                // Closes the open plugin menus through the GUI manager before confirming to the
                // player.
                plugin.getManagerGui().closeAllInventoriesNow();

                // Confirms with the reload success message from the messages config.
                TextService.sendMessage(player, plugin.getConfigMessage().success.reload);
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
            }
        }
    }

    @EventHandler
    public void onSettingsDrag(InventoryDragEvent event) {
        // Drags are blocked only when at least one dragged slot lies in the menu. Drags wholly
        // inside the player's inventory go through.
        if (event.getView().getTopInventory().getHolder() instanceof GuiHolder(String guiId) && guiId.equals("settings_gui")) {
            // Cancel drags that touch any slot of the GUI's top inventory
            for (int slot : event.getRawSlots()) {
                // Raw slots below the top inventory's size belong to the menu. Higher numbers are
                // the player's own inventory.
                if (slot < event.getView().getTopInventory().getSize()) {
                    event.setCancelled(true);
                    return;
                }
            }
        }
    }
}
