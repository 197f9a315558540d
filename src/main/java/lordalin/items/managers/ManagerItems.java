package lordalin.items.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import lordalin.items.VSItems;
import lordalin.items.data.DataCustomItem;
import lordalin.items.text.TextService;

/**
 * Manages the creation, detection, cooldowns, and cleanup tasks for
 * items and skills.
 */
public class ManagerItems {

    private final VSItems plugin;

    private final Map<UUID, Map<String, Long>> itemCooldowns = new ConcurrentHashMap<>();
    private final Map<UUID, String> actionBarCache = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> actionBarRefreshTicks = new ConcurrentHashMap<>();
    private BukkitRunnable actionBarTask;

    private final List<CageTask> activeCages = new ArrayList<>();

    public ManagerItems(VSItems plugin) {
        this.plugin = plugin;
        // The action bar loop starts with the manager and runs until stopActionBarTask is called.
        startActionBarTask();
    }

    public void reloadCache() {
        // With the cache empty, the next pass sees every current message as changed and sends it
        // again.
        actionBarCache.clear();
        actionBarRefreshTicks.clear();
    }

    /**
     * Creates an ItemStack instance from a DataCustomItem ID.
     * @param itemId The ID of the configured custom item.
     * @return The ready-to-use ItemStack, or null if the item is unknown.
     */
    public ItemStack createItem(String itemId) {

        DataCustomItem customItem = plugin.getCustomItems().get(itemId);

        if (customItem == null || customItem.item == null) return null;

        // Stone is used when the material is missing or is not a valid Material name. The name is
        // upper-cased first, so lowercase config values still match.
        Material material = Material.STONE;

        if (customItem.item.material != null) {
            try {
                material = Material.valueOf(customItem.item.material.toUpperCase());
            } catch (IllegalArgumentException ignored) {
            }
        }

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            if (customItem.item.name != null) {
                // Italic is turned off because the client shows custom names and lore in italics
                // by default.
                meta.displayName(TextService.getMiniMessage().deserialize(customItem.item.name).decoration(TextDecoration.ITALIC, false));
            }

            if (customItem.item.lore != null && !customItem.item.lore.isEmpty()) {
                List<Component> loreList = new ArrayList<>();
                for (String line : customItem.item.lore) {
                    loreList.add(TextService.getMiniMessage().deserialize(line).decoration(TextDecoration.ITALIC, false));
                }
                meta.lore(loreList);
            }

            // Every flag is added, which hides all extra tooltip sections.
            for(ItemFlag flag : ItemFlag.values()) {
                meta.addItemFlags(flag);
            }

            // This tag is what isItem and getCustomItemId read. The name and lore play no part in
            // recognising the item.
            meta.getPersistentDataContainer().set(VSItems.KEY_CUSTOM_ITEM, PersistentDataType.STRING, itemId);

            item.setItemMeta(meta);
        }

        return item;
    }

    /**
     * Checks if the provided ItemStack represents the specified custom item.
     * @param item The ItemStack to evaluate.
     * @param id The ID of the custom item to compare.
     * @return True if it matches, false otherwise.
     */
    public boolean isItem(ItemStack item, String id) {
        if (item == null || !item.hasItemMeta()) return false;
        String storedId = item.getItemMeta().getPersistentDataContainer().get(VSItems.KEY_CUSTOM_ITEM, PersistentDataType.STRING);
        // Returns false when the item has no tag. The id argument must not be null.
        return id.equals(storedId);
    }

    public String getCustomItemId(ItemStack item) {

        if (item == null || !item.hasItemMeta()) return null;

        return item.getItemMeta().getPersistentDataContainer().get(VSItems.KEY_CUSTOM_ITEM, PersistentDataType.STRING);
    }

    public int getDragonMode(ItemStack item) {

        if (item == null || !item.hasItemMeta()) return 0;

        return item.getItemMeta().getPersistentDataContainer().getOrDefault(VSItems.KEY_DRAGON_MODE, PersistentDataType.INTEGER, 0);
    }

    public void toggleDragonMode(ItemStack item) {

        if (item == null || !item.hasItemMeta()) return;

        int currentMode = getDragonMode(item);

        // Alternates between 0 and 1. Mode 0 underlines Skill-1 in the action bar and mode 1
        // underlines Skill-2.
        int newMode = (currentMode + 1) % 2;

        ItemMeta meta = item.getItemMeta();

        meta.getPersistentDataContainer().set(VSItems.KEY_DRAGON_MODE, PersistentDataType.INTEGER, newMode);

        item.setItemMeta(meta);
    }

    /**
     * Retrieves the remaining cooldown time for a specific skill.
     * @param p The player holding the item.
     * @param skillIdKey The combined key (CustomId + skill suffix) of the skill.
     * @return The remaining time in milliseconds (0 if no cooldown).
     */
    public long getCooldownRemaining(Player p, String skillIdKey) {

        Map<String, Long> pCooldowns = itemCooldowns.get(p.getUniqueId());

        if (pCooldowns == null) return 0;

        long cdAt = pCooldowns.getOrDefault(skillIdKey, 0L);

        long now = System.currentTimeMillis();

        // The map stores the absolute expiry time. A missing key reads as 0, so it is always
        // treated as expired.
        return now >= cdAt ? 0 : cdAt - now;
    }

    /**
     * Sets a cooldown for a specific skill of a player.
     * @param p The player.
     * @param skillIdKey The combined key (CustomId + skill suffix) of the skill.
     * @param seconds The duration of the cooldown in seconds.
     */
    public void setCooldown(Player p, String skillIdKey, int seconds) {
        itemCooldowns
                .computeIfAbsent(p.getUniqueId(), k -> new ConcurrentHashMap<>())
                .put(skillIdKey, System.currentTimeMillis() + (seconds * 1000L));
    }

    private String formatTime(long millis) {

        if (millis <= 0) return "0";

        // Rounds up, so 1500 ms shows "2" and 59001 ms becomes 60 s, which shows "01:00". Under a
        // minute only the seconds are shown.
        long totalSeconds = (long) Math.ceil(millis / 1000.0);

        if (totalSeconds >= 60) {

            long m = totalSeconds / 60;
            long s = totalSeconds % 60;

            return String.format("%02d:%02d", m, s);
        } else {
            return String.valueOf(totalSeconds);
        }
    }

    private void startActionBarTask() {

        actionBarTask = new BukkitRunnable() {

            @Override
            public void run() {

                for (Player p : Bukkit.getOnlinePlayers()) {

                    UUID uuid = p.getUniqueId();
                    ItemStack hand = p.getInventory().getItemInMainHand();
                    String customId = getCustomItemId(hand);

                    String currentMessage = null;

                    if (customId != null) {

                        DataCustomItem itemData = plugin.getCustomItems().get(customId);

                        // An item without action bar or skill data yields no message, and the
                        // branch below then clears any bar shown earlier.
                        if (itemData != null && itemData.actionBars != null && itemData.skills != null) {

                            if (itemData.technical != null && itemData.technical.status == DataCustomItem.Status.disabled) {
                                currentMessage = itemData.actionBars.formatDisabled;

                            } else {

                                String format = itemData.actionBars.formatEnabled;

                                if (format != null && !format.isEmpty()) {

                                    // Both ids get the two-skill layout. All other items only fill
                                    // the Skill-1 placeholders.
                                    if (customId.equals("VS_DRAGON_SWORD") || customId.equals("DRAGON_SWORD")) {

                                        int dragonMode = getDragonMode(hand);
                                        long cdBall = getCooldownRemaining(p, customId + "_Skill-1");
                                        long cdPearl = getCooldownRemaining(p, customId + "_Skill-2");

                                        String str1 = cdBall > 0 ? itemData.actionBars.cooldown.replace("<time>", formatTime(cdBall)) : itemData.actionBars.ready;
                                        String str2 = cdPearl > 0 ? itemData.actionBars.cooldown.replace("<time>", formatTime(cdPearl)) : itemData.actionBars.ready;

                                        DataCustomItem.SkillData ab1 = itemData.skills.get("Skill-1");
                                        DataCustomItem.SkillData ab2 = itemData.skills.get("Skill-2");

                                        String baseAb1Name = ab1 != null ? ab1.name : "Skill 1";
                                        String baseAb2Name = ab2 != null ? ab2.name : "Skill 2";

                                        String name1 = dragonMode == 0 ? "<underlined>" + baseAb1Name + "</underlined>" : baseAb1Name;
                                        String name2 = dragonMode == 1 ? "<underlined>" + baseAb2Name + "</underlined>" : baseAb2Name;

                                        currentMessage = format
                                                .replace("<Skill-1>", name1)
                                                .replace("<Skill-1_time>", str1)
                                                .replace("<Skill-2>", name2)
                                                .replace("<Skill-2_time>", str2);

                                    } else {

                                        DataCustomItem.SkillData ab1 = itemData.skills.get("Skill-1");
                                        long cd = getCooldownRemaining(p, customId + "_Skill-1");
                                        String timeStr = cd > 0 ? itemData.actionBars.cooldown.replace("<time>", formatTime(cd)) : itemData.actionBars.ready;

                                        currentMessage = format;

                                        // With no configured name the <Skill-1> placeholder is
                                        // left in the text as it is.
                                        if (ab1 != null && ab1.name != null) {
                                            currentMessage = currentMessage.replace("<Skill-1>", ab1.name);
                                        }

                                        currentMessage = currentMessage.replace("<Skill-1_time>", timeStr);
                                    }
                                }
                            }
                        }
                    }

                    // ANTI-FLICKER & RESEND LOGIC
                    String lastMessage = actionBarCache.get(uuid);
                    // The task runs every 5 ticks, so each pass adds 5. Once the counter reaches
                    // 30 ticks (six passes) the message is sent again even if it has not changed,
                    // which keeps the action bar from fading on the client.
                    int elapsedTicks = actionBarRefreshTicks.getOrDefault(uuid, 0) + 5;

                    boolean forceRefresh = (elapsedTicks >= 30); // 1.5 SEC

                    if (currentMessage != null) {

                        if (!currentMessage.equals(lastMessage) || forceRefresh) {

                            // Only sends the packet if the text actually changed or 1.5 seconds passed
                            p.sendActionBar(TextService.getMiniMessage().deserialize(currentMessage));
                            actionBarCache.put(uuid, currentMessage);
                            actionBarRefreshTicks.put(uuid, 0); // Zera o contador

                        } else {
                            // Everything is the same, so don't send packet. Just advance the timer!
                            actionBarRefreshTicks.put(uuid, elapsedTicks);
                        }

                    } else if (lastMessage != null) {
                        // Clean the action bar exactly ONE time when the player changes items.
                        p.sendActionBar(TextService.getMiniMessage().deserialize(""));
                        // Both entries are dropped, so the bar is cleared once rather than on
                        // every pass.
                        actionBarCache.remove(uuid);
                        actionBarRefreshTicks.remove(uuid);
                    }
                }
            }
        };

        // Roda a cada 5 ticks
        actionBarTask.runTaskTimerAsynchronously(plugin, 0L, 5L);
    }

    public void stopActionBarTask() {
        if (actionBarTask != null) actionBarTask.cancel();
    }

    public void removePlayer(UUID uuid) {
        // Drops all per-player state, including cooldowns still running.
        itemCooldowns.remove(uuid);
        actionBarCache.remove(uuid);
        actionBarRefreshTicks.remove(uuid);
    }

    public void createCage(Player p, int durationSeconds) {

        Location center = p.getLocation();

        CageTask task = new CageTask(center, plugin);
        activeCages.add(task);

        // Seconds are converted to ticks at 20 per second, so 5 seconds gives 100 ticks.
        task.runTaskLater(plugin, durationSeconds * 20L);
    }

    public void cleanupCages() {

        // Blocks are restored before cancelling, because a cancelled task never runs its own
        // restore.
        for (CageTask task : activeCages) {
            task.restoreBlocks();
            task.cancel();
        }

        activeCages.clear();
    }

    /**
     * Static BukkitRunnable for creating and removing multi-player opponent cages.
     */
    public static class CageTask extends BukkitRunnable {

        // GLOBAL DATABASE INDEXED BY LOCATION
        private static final Map<Location, SavedBlock> globalSavedBlocks = new HashMap<>();
        /**
         * Maps each location to the cage that owns it. The newest cage takes it over, so an older
         * cage that expires first leaves shared locations alone. The newest cage then restores the
         * state saved by whichever cage came first.
         */
        private static final Map<Location, UUID> blockControllers = new HashMap<>();

        private final UUID cageId = UUID.randomUUID();
        private final List<Location> myControlledLocations = new ArrayList<>();
        private final VSItems plugin;

        // Class that holds block data and its inventory (if it's a chest)
        private static class SavedBlock {
            private final BlockState stateToRestore;
            private final ItemStack[] inventoryContents;

            public SavedBlock(Block block) {
                // Copy the overall state of the original block (whether stone or a chest with data)
                this.stateToRestore = block.getState();

                // If the block is a Container (chest, hopper, barrel), clone its inventory
                Inventory targetInv = null;
                if (stateToRestore instanceof Chest chest) {
                    // For a chest only its own half is saved. Each half of a large chest is
                    // captured at its own location.
                    targetInv = chest.getBlockInventory();
                } else if (stateToRestore instanceof Container container) {
                    targetInv = container.getInventory();
                }

                if (targetInv != null) {
                    // Copy the inventory to our temporary "backpack"
                    ItemStack[] contents = targetInv.getContents();
                    // Items are cloned and the container is emptied, so the contents survive while
                    // the block is bedrock or air. Restore writes them back.
                    this.inventoryContents = new ItemStack[contents.length];

                    for (int i = 0; i < contents.length; i++) {
                        if (contents[i] != null) {
                            this.inventoryContents[i] = contents[i].clone();
                        }
                    }

                    // Completely empty the original chest while the cage stands
                    targetInv.clear();
                } else {
                    this.inventoryContents = null;
                }
            }

            // Constructor for an already captured state (e.g. the original block under a temporary web); no inventory is kept.
            public SavedBlock(BlockState stateToRestore) {
                this.stateToRestore = stateToRestore;
                this.inventoryContents = null;
            }

            public void restore() {

                // First, put the original block back in its exact position
                stateToRestore.update(true, false);

                // Takes the newly placed block to ensure we are manipulating the valid occupant
                Block block = stateToRestore.getBlock();

                // If it had an inventory, put the items back
                if (inventoryContents != null) {
                    Inventory targetInv = null;

                    // Gets the newly restored block's own inventory (only this half of a large chest)
                    if (block.getState() instanceof Chest chest) {
                        targetInv = chest.getBlockInventory();
                    } else if (block.getState() instanceof Container container) {
                        targetInv = container.getInventory();
                    }

                    if (targetInv != null) {
                        try {
                            // Pour the temporary backpack contents back into the chest
                            targetInv.setContents(inventoryContents);
                        } catch (IllegalArgumentException e) {
                            // Safety fallback: if the inventory size no longer matches,
                            // drop the items on the ground to avoid losing them
                            for (ItemStack item : inventoryContents) {
                                if (item != null) {
                                    block.getWorld().dropItemNaturally(block.getLocation(), item);
                                }
                            }
                        }
                    }
                }
            }
        }

        public CageTask(Location center, VSItems plugin) {

            this.plugin = plugin;

            World w = center.getWorld();

            int cx = center.getBlockX();
            int cy = center.getBlockY();
            int cz = center.getBlockZ();

            //List to save the blocks that were created in this cage to apply repulsion later.
            List<Block> bedrockBlocks = new ArrayList<>();

            for (int x = cx - 3; x <= cx + 3; x++) {
                for (int y = cy - 1; y <= cy + 5; y++) {
                    for (int z = cz - 3; z <= cz + 3; z++) {

                        Block b = w.getBlockAt(x, y, z);
                        Location loc = b.getLocation();

                        // The cage is a 7x7x7 shell: x and z run from -3 to +3, and y runs from
                        // one block below the feet to five above. Shell blocks become bedrock and
                        // the inside becomes air.
                        boolean isEdge = (x == cx - 3 || x == cx + 3 || y == cy - 1 || y == cy + 5 || z == cz - 3 || z == cz + 3);

                        // Only the first cage to touch a location records its state. A later,
                        // overlapping cage would otherwise save the earlier cage's bedrock or air
                        // as the "original" block and restore that.
                        if (!globalSavedBlocks.containsKey(loc)) {

                            // Existing bedrock that isn't tracked by a cage is left untouched.
                            if (b.getType() == Material.BEDROCK) continue;

                            // Doors and beds are broken with drops before the state is captured,
                            // so the saved state is whatever is left after the break.
                            if (b.getType().name().contains("DOOR") || b.getType().name().contains("BED")) {
                                b.breakNaturally();
                            }

                            // Checks for temporary cobwebs
                            if (b.hasMetadata("TEMP_WEB")) {
                                // The metadata holds the state captured before the web was placed,
                                // so restoring brings back the block under the web rather than the
                                // web itself.
                                BlockState originalState = (BlockState) b.getMetadata("TEMP_WEB").getFirst().value();
                                globalSavedBlocks.put(loc, new SavedBlock(originalState));
                            } else {
                                globalSavedBlocks.put(loc, new SavedBlock(b));
                            }
                        }

                        // Assigns the control of this location to this cage (the newest cage takes over)
                        blockControllers.put(loc, cageId);
                        myControlledLocations.add(loc);

                        // Creates the bedrock structure
                        if (isEdge) {
                            // Physics is off so neighbours such as sand or fluids do not react
                            // while the shell is being built.
                            b.setType(Material.BEDROCK, false);
                            bedrockBlocks.add(b);
                        } else {
                            b.setType(Material.AIR, false);
                        }
                    }
                }
            }

            // --- ANTI-GLITCH LOGIC ---
            // The middle of the block the cage is built around, not of the player's exact position.
            Location centerLoc = center.getBlock().getLocation().add(0.5, 0.5, 0.5);

            for (Player targetPlayer : w.getPlayers()) {

                // Players more than 10 blocks away (squared distance 100) are ignored.
                if (targetPlayer.getLocation().distanceSquared(centerLoc) > 100) continue;

                boolean insideBedrock = false;

                for (Block b : bedrockBlocks) {
                    if (targetPlayer.getBoundingBox().overlaps(b.getBoundingBox())) {
                        insideBedrock = true;
                        break;
                    }
                }

                if (insideBedrock) {

                    // Players overlapping a bedrock wall are pushed toward the cage centre. The
                    // vertical part is fixed at 0.5 to lift them, and the result is normalised and
                    // scaled to 0.8.
                    Vector pushDirection = centerLoc.toVector().subtract(targetPlayer.getLocation().toVector());
                    pushDirection.setY(0.5);

                    if (pushDirection.lengthSquared() > 0) {
                        targetPlayer.setVelocity(pushDirection.normalize().multiply(0.8));
                    }
                }
            }
        }

        public void restoreBlocks() {

            for (Location loc : myControlledLocations) {

                // ONLY restores the block if THIS CAGE is still the absolute dominant controller
                if (cageId.equals(blockControllers.get(loc))) {

                    // Both entries are removed, so a cage built here later captures the current
                    // block afresh.
                    SavedBlock sb = globalSavedBlocks.remove(loc);
                    blockControllers.remove(loc);

                    if(sb != null) {
                        try {
                            sb.restore();
                        } catch (Exception e) {
                            plugin.getLogger().log(java.util.logging.Level.SEVERE, "Error while restoring the block in the VS-Items frame.", e);

                            // If a full restore fails, at least the original material is put back,
                            // without its data or inventory.
                            loc.getBlock().setType(sb.stateToRestore.getType().isAir() ? Material.AIR : sb.stateToRestore.getType(), false);
                        }
                    }
                }
            }
        }

        @Override
        public void run() {
            restoreBlocks();
            // An expired cage removes itself, so cleanupCages only restores cages that are still
            // pending.
            plugin.getManagerItems().activeCages.remove(this);
        }
    }
}
