/*
 * Marks inventories opened by this plugin. Listeners compare guiId, such as "settings_gui", to
 * tell the menus apart.
 */
package lordalin.items.gui;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

public record GuiHolder(String guiId) implements InventoryHolder {

    @NotNull
    @Override
    public Inventory getInventory() {
        // Each call creates a new, empty 9-slot inventory with no holder.
        return Bukkit.createInventory(null, 9);
    }
}
