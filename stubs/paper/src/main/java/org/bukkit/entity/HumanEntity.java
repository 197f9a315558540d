// Stand-in for Paper's API (not served here): a body with an inventory, an open view and item cooldowns. With nothing open, the
// view on top is his own crafting grid.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.BoundingBox;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    protected final Server server;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView craftingView = new InventoryView(new Inventory(this, 5, Component.text("Crafting")), this);
    private InventoryView view = craftingView;
    private final Map<Material, Integer> cooldowns = new EnumMap<>(Material.class);

    public HumanEntity(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() { return name; }
    public PlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return view; }

    /** An inventory already open is closed first, with its close event. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        view = new InventoryView(inventory, this);
        server.print(name + " opened: " + plain(inventory.title()) + " (" + inventory.getSize() + " slots)");
        return view;
    }

    public void closeInventory() {
        if (view == craftingView) return;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        server.print(name + " closed: " + plain(view.getTopInventory().title()));
        view = craftingView;
    }

    /**
     * Cooldowns are only stored here and never count down, unlike the server, which lets them run
     * out tick by tick.
     */
    public void setCooldown(Material material, int ticks) {
        cooldowns.put(material, ticks);
    }

    /** Stand-in: the item cooldowns as set. */
    public Map<Material, Integer> cooldowns() {
        return cooldowns;
    }

    @Override
    public BoundingBox getBoundingBox() {
        double x = location.getX(), y = location.getY(), z = location.getZ();
        return new BoundingBox(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    protected static String plain(Component text) {
        return text == null ? "" : PlainTextComponentSerializer.plainText().serialize(text);
    }
}
