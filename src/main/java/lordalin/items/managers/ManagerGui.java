/*
 * Builds three chest menus from configured patterns and keeps per-player menu state while they are
 * open: a settings menu, an item list that shows each item's status, and a storage menu of enabled
 * items. Each open method records the menu id in openGuis and builds an inventory tagged with a
 * GuiHolder. It fills pattern slots from the configured item definitions, and the two list menus
 * then place custom items, sorted by ITEM_ORDER, into the slots marked "O". The settings menu
 * seeds pendingStatuses, which the item list reads to render status lore. Close and quit handlers
 * drop a player's entries, but a close only counts once the next tick shows no GuiHolder inventory
 * on top, so moving between these menus keeps the session.
 */
package lordalin.items.managers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import lordalin.items.VSItems;
import lordalin.items.configs.ConfigGui;
import lordalin.items.configs.ConfigPlugin;
import lordalin.items.data.DataCustomItem;
import lordalin.items.gui.GuiFactory;
import lordalin.items.gui.GuiHolder;
import lordalin.items.text.TextService;

public class ManagerGui implements Listener {
    private final VSItems plugin;
    /**
     * Player to id of the last menu opened; its keys are the players that closeAllInventories and
     * closeAllInventoriesNow act on.
     */
    private final Map<UUID, String> openGuis = new ConcurrentHashMap<>();
    /**
     * Player to time in milliseconds of the last click that isOnCooldown accepted.
     */
    private final Map<UUID, Long> clickCooldowns = new ConcurrentHashMap<>();
    /**
     * Per-player working copy of item id to status. It is created when the settings menu opens,
     * read by the item list and removed when the player leaves these menus or quits.
     */
    public final Map<UUID, Map<String, DataCustomItem.Status>> pendingStatuses = new ConcurrentHashMap<>();

    // Жесткий порядок сортировки предметов (неизвестные id идут в конец)
    private static final List<String> ITEM_ORDER = List.of(
            "VS_GRAPPLING_HOOK",
            "VS_HOTBAR_DICE_AURA",
            "VS_HOTBAR_DICE_HIT",
            "VS_INVENTORY_DICE_AURA",
            "VS_INVENTORY_DICE_HIT",
            "VS_INVISIBILITY_CLOAK",
            "VS_SPIDER_GRENADE",
            "VS_CAGE",
            "VS_DRAGON_SWORD",
            "VS_GOLDEN_EGG",
            "VS_INFINITY_PEARL",
            "VS_INFINITY_FIREWORK"
    );

    /**
     * Unknown ids get 999 so they sort after every listed id, e.g. VS_CAGE gives 7 and an unlisted
     * id gives 999; the sort is stable, so unknown ids keep the map's iteration order among
     * themselves.
     */
    private int getItemOrder(String id) {
        int index = ITEM_ORDER.indexOf(id);
        return index != -1 ? index : 999;
    }

    public ManagerGui(VSItems plugin) {
        this.plugin = plugin;
    }

    public void openSettingsGui(Player player) {
        setPlayerGui(player.getUniqueId(), "settings_gui");

        // Seeded only when absent, so statuses a player changed earlier in the same session
        // survive reopening the settings menu instead of being reset to the stored values.
        if (!pendingStatuses.containsKey(player.getUniqueId())) {
            Map<String, DataCustomItem.Status> currentStatuses = new HashMap<>();
            for (DataCustomItem item : plugin.getCustomItems().values()) {
                currentStatuses.put(item.item.id, item.technical.status);
            }
            pendingStatuses.put(player.getUniqueId(), currentStatuses);
        }
        ConfigGui config = plugin.getConfigGui();

        // One pattern line per row, at most 6 rows as the pattern parser keeps; with no pattern the
        // menu still gets 6 rows (54 slots).
        int rows = config.settings.pattern != null ? Math.min(config.settings.pattern.size(), 6) : 6;
        String title = config.settings.title.replace("{PREFIX}", plugin.getConfigMessage().global.prefix);

        // The GuiHolder tag is what onInventoryClose checks to recognise these menus; the size is
        // rows times 9, so a 3-line pattern gives 27 slots.
        Inventory inv = Bukkit.createInventory(new GuiHolder("settings_gui"), rows * 9, TextService.getMiniMessage().deserialize(title));

        if (config.settings.pattern != null) {
            Map<Integer, String> slotMap = parsePatternCustom(config.settings.pattern);

            for (Map.Entry<Integer, String> entry : slotMap.entrySet()) {
                int slot = entry.getKey();
                String key = entry.getValue();

                // Pattern keys with no item definition leave their slot empty; this menu gives "O"
                // no special meaning.
                if (config.settings.items != null && config.settings.items.containsKey(key)) {
                    inv.setItem(slot, GuiFactory.createItem(config.settings.items.get(key)));
                }
            }
        }

        player.openInventory(inv);
    }

    public void openSettingsItemsGui(Player player) {
        setPlayerGui(player.getUniqueId(), "settings_items_gui");

        ConfigGui config = plugin.getConfigGui();
        ConfigPlugin pConfig = plugin.getConfigPlugin();

        int rows = config.settingsItemsList.pattern != null ? Math.min(config.settingsItemsList.pattern.size(), 6) : 6;
        String title = config.settingsItemsList.title.replace("{PREFIX}", plugin.getConfigMessage().global.prefix);
        Inventory inv = Bukkit.createInventory(new GuiHolder("settings_items_gui"), rows * 9, TextService.getMiniMessage().deserialize(title));

        List<Integer> availableSlots = new ArrayList<>();

        if (config.settingsItemsList.pattern != null) {
            Map<Integer, String> slotMap = parsePatternCustom(config.settingsItemsList.pattern);
            for (Map.Entry<Integer, String> entry : slotMap.entrySet()) {
                int slot = entry.getKey();
                String key = entry.getValue();

                if (config.settingsItemsList.items != null && config.settingsItemsList.items.containsKey(key)) {
                    inv.setItem(slot, GuiFactory.createItem(config.settingsItemsList.items.get(key)));
                } else if ("O".equals(key)) {
                    availableSlots.add(slot);
                }
            }
        }

        // The slot map is a HashMap with no slot order, so sorting makes items fill free slots
        // left to right, top to bottom.
        Collections.sort(availableSlots);

        List<DataCustomItem> sortedItems = new ArrayList<>(plugin.getCustomItems().values());
        sortedItems.sort(Comparator.comparingInt(a -> getItemOrder(a.item.id)));

        // Загружаем статусы, которые игрок уже успел поправить
        Map<String, DataCustomItem.Status> session = pendingStatuses.get(player.getUniqueId());

        int currentSlotIndex = 0;

        for (DataCustomItem itemData : sortedItems) {
            // Items beyond the number of free slots are not shown.
            if (currentSlotIndex >= availableSlots.size()) break;

            // A copy, so the Status lines are not added to the cached stack.
            ItemStack customItem = GuiFactory.createCustomItem(itemData).clone();

            ItemMeta meta = customItem.getItemMeta();
            List<Component> lore = meta.lore();
            if (lore == null) lore = new ArrayList<>();

            // The session status wins; with no session, or an id missing from it, the stored
            // status is shown, e.g. a player who toggled an item to disabled sees disabled here
            // while the item is still stored as enabled.
            DataCustomItem.Status sessionStatus = (session != null) ? session.getOrDefault(itemData.item.id, itemData.technical.status) : itemData.technical.status;
            String statusText = (sessionStatus == DataCustomItem.Status.enabled) ? pConfig.status.enabled : pConfig.status.disabled;

            if (pConfig.status.loreAppend != null) {
                for (String line : pConfig.status.loreAppend) {
                    // Blank template lines become empty lore lines; other lines get {STATUS}
                    // replaced and italic turned off so the client's default italic lore style is
                    // not applied.
                    if (line.isBlank()) {
                        lore.add(TextService.getMiniMessage().deserialize(""));
                    } else {
                        String formattedLine = line.replace("{STATUS}", statusText);
                        lore.add(TextService.getMiniMessage().deserialize(formattedLine).decoration(TextDecoration.ITALIC, false));
                    }
                }
            }

            // Bukkit hands out a copy of the meta, so the edited lore only reaches the stack once
            // the meta is set back.
            meta.lore(lore);
            customItem.setItemMeta(meta);

            inv.setItem(availableSlots.get(currentSlotIndex), customItem);
            currentSlotIndex++;
        }

        player.openInventory(inv);
    }

    public void openStorageGui(Player player) {
        setPlayerGui(player.getUniqueId(), "storage_gui");

        ConfigGui config = plugin.getConfigGui();

        int rows = config.storage.pattern != null ? Math.min(config.storage.pattern.size(), 6) : 6;
        String title = config.storage.title.replace("{PREFIX}", plugin.getConfigMessage().global.prefix);

        Inventory inv = Bukkit.createInventory(new GuiHolder("storage_gui"), rows * 9, TextService.getMiniMessage().deserialize(title));

        List<Integer> availableSlots = new ArrayList<>();

        if (config.storage.pattern != null) {
            Map<Integer, String> slotMap = parsePatternCustom(config.storage.pattern);
            for (Map.Entry<Integer, String> entry : slotMap.entrySet()) {
                int slot = entry.getKey();
                String key = entry.getValue();

                if (config.storage.items != null && config.storage.items.containsKey(key)) {
                    inv.setItem(slot, GuiFactory.createItem(config.storage.items.get(key)));
                } else if ("O".equals(key)) {
                    availableSlots.add(slot);
                }
            }
        }

        Collections.sort(availableSlots);

        List<DataCustomItem> sortedItems = new ArrayList<>();

        // Только включенные предметы
        for (DataCustomItem customItem : plugin.getCustomItems().values()) {
            // Items without technical data are skipped; this menu reads the stored status, not a
            // player's pendingStatuses.
            if (customItem.technical != null && customItem.technical.status == DataCustomItem.Status.enabled) {
                sortedItems.add(customItem);
            }
        }

        sortedItems.sort(Comparator.comparingInt(a -> getItemOrder(a.item.id)));

        int currentSlotIndex = 0;

        for (DataCustomItem itemData : sortedItems) {
            if (currentSlotIndex >= availableSlots.size()) break;

            // Placed without cloning because this menu does not change the stack.
            inv.setItem(availableSlots.get(currentSlotIndex), GuiFactory.createCustomItem(itemData));
            currentSlotIndex++;
        }

        player.openInventory(inv);
    }

    /**
     * Each pattern line is row y, split on single spaces, and token x goes to slot y*9+x, e.g.
     * second line "A O O" maps slots 9, 10 and 11. Slots from 54 up are dropped. A row with more
     * than 9 tokens spills into the next row's slots, where the next row's tokens replace them,
     * and consecutive spaces yield empty tokens that still take a slot.
     */
    public Map<Integer, String> parsePatternCustom(List<String> pattern) {
        Map<Integer, String> map = new HashMap<>();
        for (int y = 0; y < pattern.size(); y++) {
            String[] row = pattern.get(y).split(" ");
            for (int x = 0; x < row.length; x++) {
                if (y * 9 + x < 54) map.put(y * 9 + x, row[x]);
            }
        }
        return map;
    }

    public void setPlayerGui(UUID uuid, String guiId) {
        // Replaces any earlier id, so only the latest menu per player is kept.
        openGuis.put(uuid, guiId);
    }

    public void removePlayer(UUID uuid) {
        // Leaves pendingStatuses alone; the callers in this class remove it separately.
        openGuis.remove(uuid);
        clickCooldowns.remove(uuid);
    }

    /**
     * Returns true when the last accepted click was under 300 ms ago, otherwise records now and
     * returns false. Rejected clicks are not recorded, so with an accepted click at 1000, a click
     * at 1200 is rejected and a click at 1300 is accepted.
     */
    public boolean isOnCooldown(Player player) {
        long now = System.currentTimeMillis();
        if (clickCooldowns.containsKey(player.getUniqueId()) && (now - clickCooldowns.get(player.getUniqueId()) < 300)) return true;
        clickCooldowns.put(player.getUniqueId(), now);
        return false;
    }

    // Закрытие инвентарей порциями: не более playersPerTick игроков за тик
    public void closeAllInventories(int playersPerTick) {
        // Nothing is tracked, so no task is scheduled.
        if (openGuis.isEmpty()) return;

        // A copy of the keys, because each close fires a close event whose handler removes entries
        // from openGuis a tick later.
        List<UUID> snapshot = new ArrayList<>(openGuis.keySet());

        // First run one tick from now, then every tick, until the iterator runs out.
        new BukkitRunnable() {
            private final Iterator<UUID> iterator = snapshot.iterator();

            @Override
            public void run() {
                // Offline players still count toward the batch. With 25 players and 10 per tick,
                // runs close 10, 10 and 5, and the third run cancels when it finds no next player.
                for (int i = 0; i < playersPerTick; i++) {
                    if (!iterator.hasNext()) {
                        cancel();
                        return;
                    }
                    UUID uuid = iterator.next();
                    Player player = Bukkit.getPlayer(uuid);
                    if (player != null) player.closeInventory();
                }
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    // Мгновенное закрытие всех инвентарей и очистка состояния
    public void closeAllInventoriesNow() {
        // Iterates a copy for the same reason as the batched version; the maps are then cleared
        // here, so the close tasks scheduled by these closes find nothing left to remove.
        for (UUID uuid : new ArrayList<>(openGuis.keySet())) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) player.closeInventory();
        }
        openGuis.clear();
        clickCooldowns.clear();
        pendingStatuses.clear();
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getInventory().getHolder() instanceof GuiHolder) {
            UUID uuid = event.getPlayer().getUniqueId();
            // Checked one tick later because opening another of these menus fires this close event
            // first. If a GuiHolder inventory is on top by then, the player is still in these
            // menus and the session, including pendingStatuses, is kept.
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                Player p = Bukkit.getPlayer(uuid);
                if (p == null || !(p.getOpenInventory().getTopInventory().getHolder() instanceof GuiHolder)) {
                    removePlayer(uuid);
                    pendingStatuses.remove(uuid);
                }
            });
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // On quit, state is dropped at once, whatever menu was open.
        removePlayer(event.getPlayer().getUniqueId());
        pendingStatuses.remove(event.getPlayer().getUniqueId());
    }
}
