/*
 * Turns right-clicks with configured custom items into abilities: a cage, a two-mode dragon sword,
 * an invisibility cloak, a cobweb grenade and two inventory-shuffling auras. onInteract resolves
 * the held item's id, looks up its DataCustomItem, skips disabled items and routes each ability
 * through handleAbilityCustom, which runs it only when the manager reports no remaining cooldown
 * and then starts a new one. Projectiles and players are tagged with metadata at launch so that
 * onProjectileHit and onPearlTeleport can recognise them later. Cloaked players are tracked in
 * activeCloaks, which onJoin and onQuit consult so that newcomers cannot see a cloaked player and
 * leaving ends the cloak.
 */
package lordalin.items.listeners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.DragonFireball;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

import lordalin.items.VSItems;
import lordalin.items.data.DataCustomItem;

public class ListenerItemsMagic implements Listener {

    private final VSItems plugin;
    /**
     * Time in epoch milliseconds of each player's last successful dragon-mode toggle, used to
     * enforce a 500 ms gap between toggles.
     */
    private final Map<UUID, Long> modeSwitchCooldown = new HashMap<>();
    /**
     * Pending uncloak timer per player; a key being present is what marks a player as cloaked,
     * which onJoin relies on.
     */
    private final Map<UUID, BukkitTask> activeCloaks = new HashMap<>();

    public ListenerItemsMagic(VSItems plugin) { this.plugin = plugin; }

    /**
     * Returns silently while the skill is cooling down. The cooldown is set only after the action
     * has run, so an exception thrown by the action leaves the skill ready; the cooldown value is
     * handed to the manager unchanged.
     */
    private void handleAbilityCustom(Player p, String skillIdKey, int cooldown, Runnable action) {
        long cdRemaining = plugin.getManagerItems().getCooldownRemaining(p, skillIdKey);
        if (cdRemaining <= 0) {
            action.run();
            plugin.getManagerItems().setCooldown(p, skillIdKey, cooldown);
        }
    }

    /**
     * On a dragon sword the swap-hands key flips between sword and pearl mode. The event is
     * cancelled before the disabled and rate-limit checks, so the sword never moves to the off
     * hand even when no toggle happens.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onHandSwap(PlayerSwapHandItemsEvent event) {
        Player p = event.getPlayer();
        ItemStack hand = p.getInventory().getItemInMainHand();
        if (hand.getType().isAir()) return;

        if (plugin.getManagerItems().isItem(hand, "VS_DRAGON_SWORD") || plugin.getManagerItems().isItem(hand, "DRAGON_SWORD")) {
            event.setCancelled(true);

            // Controllo se disabilitato
            String itemId = plugin.getManagerItems().getCustomItemId(hand);
            if (itemId != null) {
                DataCustomItem itemData = plugin.getCustomItems().get(itemId);
                if (itemData != null && itemData.technical != null && itemData.technical.status == DataCustomItem.Status.disabled) return;
            }

            long lastSwitch = modeSwitchCooldown.getOrDefault(p.getUniqueId(), 0L);
            // A second press 300 ms after the last toggle is ignored; the timestamp is only
            // refreshed after a toggle, so holding the key cannot push the window forward.
            if (System.currentTimeMillis() - lastSwitch < 500L) return;
            plugin.getManagerItems().toggleDragonMode(hand);
            modeSwitchCooldown.put(p.getUniqueId(), System.currentTimeMillis());
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent event) {
        // A click can fire once per hand; only the main-hand event continues, so an ability cannot
        // be triggered twice by one click.
        if (event.getHand() == EquipmentSlot.OFF_HAND) return;
        Player p = event.getPlayer();
        Action action = event.getAction();
        ItemStack hand = p.getInventory().getItemInMainHand();
        if (hand.getType().isAir()) return;

        // Without sneaking, clicks on interactable blocks such as chests or doors are left to
        // vanilla behaviour; stairs, fences, walls and gates count as interactable by Material but
        // still let the ability fire. Sneaking skips this check entirely.
        if (!p.isSneaking() && (action == Action.RIGHT_CLICK_BLOCK || action == Action.LEFT_CLICK_BLOCK)) {
            Block clicked = event.getClickedBlock();
            if (clicked != null) {
                Material type = clicked.getType();
                if (type.isInteractable() &&
                        !Tag.STAIRS.isTagged(type) &&
                        !Tag.FENCES.isTagged(type) &&
                        !Tag.WALLS.isTagged(type) &&
                        !Tag.FENCE_GATES.isTagged(type)) return;
            }
        }

        if (action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK) {
            String itemId = plugin.getManagerItems().getCustomItemId(hand);
            if (itemId == null) return;

            DataCustomItem itemData = plugin.getCustomItems().get(itemId);
            // Salta se mancano i dati o le skill
            if (itemData == null || itemData.skills == null) return;

            // Se disabilitato ignora
            if (itemData.technical != null && itemData.technical.status == DataCustomItem.Status.disabled) return;

            // Skill-1 may be null; every case checks it before use, but the dragon sword cancels
            // the event even when the skill for its current mode is missing.
            DataCustomItem.SkillData skill1 = itemData.skills.get("Skill-1");

            // Cooldown keys join the item id and skill name, for example "VS_CAGE_Skill-1", so the
            // prefixed and unprefixed ids keep separate cooldowns.
            switch (itemId) {
                case "VS_CAGE", "CAGE" -> {
                    if (skill1 != null) {
                        event.setCancelled(true);
                        handleAbilityCustom(p, itemId + "_Skill-1", skill1.cooldown, () -> plugin.getManagerItems().createCage(p, skill1.duration));
                    }
                }
                case "VS_DRAGON_SWORD", "DRAGON_SWORD" -> {
                    event.setCancelled(true);
                    // Mode 0 fires Skill-1; any other value fires Skill-2.
                    int mode = plugin.getManagerItems().getDragonMode(hand); // 0 = Sword, 1 = Pearl
                    if (mode == 0) {
                        if (skill1 != null) handleAbilityCustom(p, itemId + "_Skill-1", skill1.cooldown, () -> activateDragonAttack(p, skill1));
                    } else {
                        DataCustomItem.SkillData skill2 = itemData.skills.get("Skill-2");
                        if (skill2 != null) handleAbilityCustom(p, itemId + "_Skill-2", skill2.cooldown, () -> activateDragonPearl(p, skill2));
                    }
                }
                case "VS_INVISIBILITY_CLOAK", "INVISIBILITY_CLOAK" -> {
                    if (skill1 != null) {
                        event.setCancelled(true);
                        handleAbilityCustom(p, itemId + "_Skill-1", skill1.cooldown, () -> activateCloak(p, skill1));
                    }
                }
                case "VS_SPIDER_GRENADE", "SPIDER_GRENADE" -> {
                    if (skill1 != null) {
                        event.setCancelled(true);
                        handleAbilityCustom(p, itemId + "_Skill-1", skill1.cooldown, () -> activateSpiderGrenade(p, hand));
                    }
                }
                case "VS_INVENTORY_DICE_AURA", "INVENTORY_DICE_AURA" -> {
                    if (skill1 != null) {
                        event.setCancelled(true);
                        handleAbilityCustom(p, itemId + "_Skill-1", skill1.cooldown, () -> activateConfusionDice(p, true, skill1.radius));
                    }
                }
                case "VS_HOTBAR_DICE_AURA", "HOTBAR_DICE_AURA" -> {
                    if (skill1 != null) {
                        event.setCancelled(true);
                        handleAbilityCustom(p, itemId + "_Skill-1", skill1.cooldown, () -> activateConfusionDice(p, false, skill1.radius));
                    }
                }
            }
        }
    }

    // --- ABILITY ---
    private void activateCloak(Player p, DataCustomItem.SkillData skill) {
        // Floor for the cloak length: the uncloak timer uses the longest configured effect
        // duration, but never less than 30 seconds.
        int maxDurationSeconds = 30;

        if (skill.effects != null && !skill.effects.isEmpty()) {
            for (String effectStr : skill.effects) {
                // Each entry is "NAME:level:seconds" with a 1-based level, so "SPEED:2:15" applies
                // amplifier 1 for 300 ticks and leaves the timer at 30 since 15 is below 30.
                // Unknown effect names are skipped and bad numbers are swallowed by the catch.
                String[] parts = effectStr.split(":");
                if (parts.length >= 3) {
                    try {
                        PotionEffectType type = PotionEffectType.getByName(parts[0].toUpperCase());
                        if (type != null) {
                            int amplifier = Integer.parseInt(parts[1]) - 1;
                            int durationSeconds = Integer.parseInt(parts[2]);
                            p.addPotionEffect(new PotionEffect(type, durationSeconds * 20, Math.max(0, amplifier), false, false, false));
                            maxDurationSeconds = Math.max(maxDurationSeconds, durationSeconds);
                        }
                    } catch (Exception ignored) {}
                }
            }
        } else {
            // With no configured effects the cloak gives 30 seconds of invisibility and Speed II
            // (amplifier 1), both without particles or icon.
            p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, maxDurationSeconds * 20, 0, false, false, false));
            p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, maxDurationSeconds * 20, 1, false, false, false));
        }

        // Besides the potion, p is hidden from each other online player through the plugin-keyed
        // visibility API; uncloak reverses this with showEntity under the same plugin key.
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online != p) {
                online.hideEntity(plugin, p);
            }
        }

        // Rimuove i mostri che stavano per attaccarti
        for (Entity e : p.getNearbyEntities(30, 30, 30)) {
            if (e instanceof Monster monster) {
                if (p == monster.getTarget()) {
                    monster.setTarget(null);
                }
            }
        }

        // Seconds become ticks at 20 per second, so a 30-second cloak ends after 600 ticks.
        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> uncloak(p), maxDurationSeconds * 20L);
        // A cloak cast again before the last one ends drops the old timer, so only the new one ends it.
        BukkitTask previous = activeCloaks.put(p.getUniqueId(), task);
        if (previous != null) previous.cancel();
    }

    /**
     * Reached from the timer and from onQuit. Removing the map entry first stops onJoin from
     * hiding this player. Only INVISIBILITY and SPEED are removed, whatever their source; other
     * configured effects run out on their own.
     */
    private void uncloak(Player p) {
        BukkitTask task = activeCloaks.remove(p.getUniqueId());
        if (task != null) task.cancel();

        if (p.isOnline()) {
            p.removePotionEffect(PotionEffectType.INVISIBILITY);
            p.removePotionEffect(PotionEffectType.SPEED);
            // Rende di nuovo visibile il giocatore a tutti
            for (Player online : Bukkit.getOnlinePlayers()) {
                online.showEntity(plugin, p);
            }
        }
    }

    private void activateSpiderGrenade(Player p, ItemStack hand) {
        // One grenade is used up per throw, and the snowball carries the thrower's UUID under
        // SPIDER_GRENADE so onProjectileHit can recognise it.
        hand.setAmount(hand.getAmount() - 1);
        Snowball snowball = p.launchProjectile(Snowball.class);
        snowball.setMetadata("SPIDER_GRENADE", new FixedMetadataValue(plugin, p.getUniqueId().toString()));
    }

    private void activateDragonAttack(Player p, DataCustomItem.SkillData ball) {
        // The fireball explodes with yield 4 and no fire; explosionDamage and the self-damage flag
        // ride on it as metadata so damage handling can read them by key.
        DragonFireball fireball = p.launchProjectile(DragonFireball.class);
        fireball.setShooter(p);
        fireball.setYield(4f);
        fireball.setIsIncendiary(false);
        fireball.setMetadata("VS_DRAGON_FIREBALL", new FixedMetadataValue(plugin, ball.explosionDamage));
        if (!ball.selfDamage) {
            fireball.setMetadata("VS_NO_SELF_DAMAGE", new FixedMetadataValue(plugin, true));
        }
    }

    private void activateDragonPearl(Player p, DataCustomItem.SkillData pearl) {
        EnderPearl ep = p.launchProjectile(EnderPearl.class);
        ep.setShooter(p);
        ep.setMetadata("VS_DRAGON_PEARL", new FixedMetadataValue(plugin, true));
        // When self-damage is off, a per-player counter goes up by one per pearl, so two pearls in
        // flight leave it at 2; onPearlTeleport takes one count per pearl teleport.
        if (!pearl.selfDamage) {
            int active = p.hasMetadata("VS_ACTIVE_CUSTOM_PEARL") ? p.getMetadata("VS_ACTIVE_CUSTOM_PEARL").getFirst().asInt() : 0;
            p.setMetadata("VS_ACTIVE_CUSTOM_PEARL", new FixedMetadataValue(plugin, active + 1));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPearlTeleport(PlayerTeleportEvent event) {
        // The counter is not tied to a particular pearl, so any ender-pearl teleport by a player
        // whose counter is above zero consumes one count.
        if (event.getCause() == PlayerTeleportEvent.TeleportCause.ENDER_PEARL) {
            Player p = event.getPlayer();
            if (p.hasMetadata("VS_ACTIVE_CUSTOM_PEARL")) {
                int active = p.getMetadata("VS_ACTIVE_CUSTOM_PEARL").getFirst().asInt();
                if (active > 0) {
                    // The pearl teleport is cancelled and repeated one tick later as a plain
                    // teleport with fall distance reset to zero.
                    event.setCancelled(true);
                    Location target = event.getTo();
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        p.teleport(target);
                        p.setFallDistance(0f);
                    }, 1L);

                    // A counter of 1 drops the metadata entirely; 3 becomes 2.
                    if (active == 1) p.removeMetadata("VS_ACTIVE_CUSTOM_PEARL", plugin);
                    else p.setMetadata("VS_ACTIVE_CUSTOM_PEARL", new FixedMetadataValue(plugin, active - 1));
                }
            }
        }
    }

    private void activateConfusionDice(Player p, boolean wholeInventory, int radius) {
        // The radius is used on all three axes, giving a box rather than a sphere: radius 5 covers
        // 5 blocks each way from p.
        for (Entity e : p.getNearbyEntities(radius, radius, radius)) {
            if (e instanceof Player target && e != p) {
                shuffleInventory(target, wholeInventory);
            }
        }
    }

    /**
     * With wholeInventory the storage slots, which include the hotbar but not armour or off hand,
     * are shuffled through a fixed-size list view backed by the array and written back. Otherwise
     * only slots 0 to 8 are shuffled among themselves.
     */
    public static void shuffleInventory(Player target, boolean wholeInventory) {
        PlayerInventory inv = target.getInventory();
        if (wholeInventory) {
            ItemStack[] storage = inv.getStorageContents();
            List<ItemStack> list = Arrays.asList(storage);
            Collections.shuffle(list);
            inv.setStorageContents(list.toArray(new ItemStack[0]));
        } else {
            List<ItemStack> hotbar = new ArrayList<>();
            for (int i = 0; i < 9; i++) hotbar.add(inv.getItem(i));
            Collections.shuffle(hotbar);
            for (int i = 0; i < 9; i++) inv.setItem(i, hotbar.get(i));
        }
    }

    @EventHandler
    public void onProjectileHit(ProjectileHitEvent event) {
        if (event.getEntity() instanceof Snowball snowball && snowball.hasMetadata("SPIDER_GRENADE")) {
            // On a block hit the centre is half a block in and two blocks up, so the 3x3x3 cube
            // spans one to three blocks above the struck block; on an entity hit it is one block
            // above the entity's feet; otherwise it is where the snowball stopped.
            Location hitLoc = event.getHitBlock() != null ? event.getHitBlock().getLocation().add(0.5, 2.0, 0.5) :
                    (event.getHitEntity() != null ? event.getHitEntity().getLocation().add(0, 1, 0) : snowball.getLocation());

            // The duration comes from the prefixed entry when present, otherwise the unprefixed
            // one, defaulting to 10 seconds when neither has Skill-1.
            DataCustomItem itemData = plugin.getCustomItems().containsKey("VS_SPIDER_GRENADE") ? plugin.getCustomItems().get("VS_SPIDER_GRENADE") : plugin.getCustomItems().get("SPIDER_GRENADE");
            int duration = 10;
            if (itemData != null && itemData.skills != null && itemData.skills.containsKey("Skill-1")) {
                duration = itemData.skills.get("Skill-1").duration;
            }

            // Of the 27 positions only air, cave air, light, water and lava become cobweb, so
            // solid blocks are untouched; each original state is kept in the list and as TEMP_WEB
            // metadata, and the change is made without physics updates.
            List<BlockState> replacedBlocks = new ArrayList<>();
            for (int x = hitLoc.getBlockX() - 1; x <= hitLoc.getBlockX() + 1; x++) {
                for (int y = hitLoc.getBlockY() - 1; y <= hitLoc.getBlockY() + 1; y++) {
                    for (int z = hitLoc.getBlockZ() - 1; z <= hitLoc.getBlockZ() + 1; z++) {
                        Block b = hitLoc.getWorld().getBlockAt(x, y, z);
                        if (b.getType() == Material.AIR || b.getType() == Material.CAVE_AIR || b.getType() == Material.LIGHT || b.getType() == Material.WATER || b.getType() == Material.LAVA) {
                            BlockState state = b.getState();
                            replacedBlocks.add(state);
                            b.setMetadata("TEMP_WEB", new FixedMetadataValue(plugin, state));
                            b.setType(Material.COBWEB, false);
                        }
                    }
                }
            }
            // After duration times 20 ticks, each position still holding cobweb is forced back to
            // its saved state without physics; positions changed meanwhile keep their new block
            // but still lose the metadata.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                for (BlockState state : replacedBlocks) {
                    Block b = state.getBlock();
                    b.removeMetadata("TEMP_WEB", plugin);
                    if (b.getType() == Material.COBWEB) state.update(true, false);
                }
            }, duration * 20L);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // A player who joins while someone is cloaked must not see them either.
        for (UUID cloakedId : activeCloaks.keySet()) {
            Player cloaked = Bukkit.getPlayer(cloakedId);
            // Cloaked ids whose player is no longer found are skipped.
            if (cloaked != null) event.getPlayer().hideEntity(plugin, cloaked);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Clears the manager's per-player state and ends any cloak so its timer cannot fire after
        // the player has gone.
        plugin.getManagerItems().removePlayer(event.getPlayer().getUniqueId());
        uncloak(event.getPlayer());
    }
}
