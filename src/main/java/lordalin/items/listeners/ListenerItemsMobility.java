/*
 * Turns right-clicks with configured mobility items into abilities: a golden egg that swaps
 * places, a grappling hook launch, a reusable ender pearl and a reusable elytra firework.
 * onInteract applies the same block-click filter, disabled check and cooldown gate as
 * ListenerItemsMagic, then picks the ability by item id. State for later events travels as
 * metadata: the egg owner is read by onEggThrow and onGoldenEggHit, the hook's no-fall expiry by
 * onFallDamage, and the pearl counter by ListenerItemsMagic.onPearlTeleport.
 */
package lordalin.items.listeners;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.util.Vector;

import lordalin.items.VSItems;
import lordalin.items.data.DataCustomItem;

public class ListenerItemsMobility implements Listener {

    private final VSItems plugin;

    public ListenerItemsMobility(VSItems plugin) { this.plugin = plugin; }

    /**
     * Runs the action only when no cooldown remains and then starts the cooldown; nothing is
     * reported to the player while it is still cooling down.
     */
    private void handleAbilityCustom(Player p, String skillIdKey, int cooldown, Runnable action) {
        long cdRemaining = plugin.getManagerItems().getCooldownRemaining(p, skillIdKey);
        if (cdRemaining <= 0) {
            action.run();
            plugin.getManagerItems().setCooldown(p, skillIdKey, cooldown);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent event) {
        // Only the main-hand event goes on, so one click fires an ability once.
        if (event.getHand() == EquipmentSlot.OFF_HAND) return;
        Player p = event.getPlayer();
        Action action = event.getAction();
        ItemStack hand = p.getInventory().getItemInMainHand();
        if (hand.getType().isAir()) return;

        if (!p.isSneaking() && (action == Action.RIGHT_CLICK_BLOCK || action == Action.LEFT_CLICK_BLOCK)) {
            Block clicked = event.getClickedBlock();
            if (clicked != null) {
                Material type = clicked.getType();
                // Lascia l'interazione ai blocchi interattivi, tranne scale, recinzioni, muri e cancelli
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

            // Se l'oggetto è disabilitato, ignoriamo tutto
            if (itemData.technical != null && itemData.technical.status == DataCustomItem.Status.disabled) return;

            DataCustomItem.SkillData skill1 = itemData.skills.get("Skill-1");
            // Unlike the magic listener, an item without Skill-1 returns here before the switch,
            // so its click is not cancelled.
            if (skill1 == null) return;

            switch (itemId) {
                case "VS_GOLDEN_EGG", "GOLDEN_EGG" -> {
                    event.setCancelled(true);
                    handleAbilityCustom(p, itemId + "_Skill-1", skill1.cooldown, () -> {
                        // One egg is used up per throw; the owner's UUID rides on the projectile
                        // for the swap on hit.
                        hand.setAmount(hand.getAmount() - 1);
                        Egg egg = p.launchProjectile(Egg.class);
                        egg.setMetadata("GOLDEN_EGG_OWNER", new FixedMetadataValue(plugin, p.getUniqueId().toString()));
                    });
                }
                case "VS_GRAPPLING_HOOK", "GRAPPLING_HOOK" -> {
                    event.setCancelled(true);
                    handleAbilityCustom(p, itemId + "_Skill-1", skill1.cooldown, () -> {
                        // The look direction is scaled by strength and then lifted: looking level
                        // with strength 2 gives a horizontal speed of 2 and a vertical speed of
                        // 0.65.
                        Vector velocity = p.getLocation().getDirection().normalize().multiply(skill1.strength);
                        velocity.setY(velocity.getY() + 0.65); // <-- Un pò più di saltino verticale
                        p.setVelocity(velocity);
                        // The metadata stores an expiry time ten seconds ahead rather than a flag,
                        // which onFallDamage compares against the clock.
                        p.setMetadata("HOOK_NO_FALL", new FixedMetadataValue(plugin, System.currentTimeMillis() + 10000L)); // <-- 10 Secondi anti-fall
                    });
                }
                case "VS_INFINITY_PEARL", "INFINITY_PEARL" -> {
                    event.setCancelled(true);
                    p.updateInventory(); // Risincronizza l'inventario del client

                    long pearlCd = plugin.getManagerItems().getCooldownRemaining(p, itemId + "_Skill-1");
                    if (pearlCd > 0) return;

                    handleAbilityCustom(p, itemId + "_Skill-1", skill1.cooldown, () -> {
                        EnderPearl ep = p.launchProjectile(EnderPearl.class);
                        ep.setShooter(p);
                        // Same counter as the dragon pearl, so the teleport handler replays this
                        // pearl's landing with fall distance reset.
                        if (!skill1.selfDamage) {
                            int active = p.hasMetadata("VS_ACTIVE_CUSTOM_PEARL") ? p.getMetadata("VS_ACTIVE_CUSTOM_PEARL").getFirst().asInt() : 0;
                            p.setMetadata("VS_ACTIVE_CUSTOM_PEARL", new FixedMetadataValue(plugin, active + 1));
                        }

                        // Applica anche il cooldown vanilla della perla
                        if (hand.getType() == Material.ENDER_PEARL) {
                            // Cooldown is treated as seconds here, so 5 becomes a 100-tick vanilla
                            // cooldown shown on the pearl item.
                            p.setCooldown(Material.ENDER_PEARL, skill1.cooldown * 20);
                        }
                    });
                }
                case "VS_INFINITY_FIREWORK", "INFINITY_FIREWORK" -> {
                    event.setCancelled(true);
                    p.updateInventory(); // Risincronizza l'inventario del client

                    // Outside gliding the click is still cancelled but nothing is launched and no
                    // cooldown starts.
                    if (p.isGliding()) {
                        long fwCd = plugin.getManagerItems().getCooldownRemaining(p, itemId + "_Skill-1");
                        if (fwCd > 0) return;

                        handleAbilityCustom(p, itemId + "_Skill-1", skill1.cooldown, () -> {
                            // Power is clamped to 1..3, so 0 becomes 1 and 5 becomes 3.
                            int power = skill1.power;
                            if (power < 1) power = 1;
                            if (power > 3) power = 3;

                            Firework fw = p.getWorld().spawn(p.getLocation(), Firework.class);
                            FireworkMeta meta = fw.getFireworkMeta();
                            meta.setPower(power);
                            fw.setFireworkMeta(meta);
                            // Attaching the rocket to the player makes it boost the glide as a
                            // held rocket would.
                            fw.setAttachedTo(p);
                        });
                    }
                }
            }
        }
    }

    @EventHandler
    public void onEggThrow(PlayerEggThrowEvent event) {
        if (event.getEgg().hasMetadata("GOLDEN_EGG_OWNER")) {
            // Golden eggs never hatch chickens.
            event.setHatching(false);
        }
    }

    @EventHandler
    public void onGoldenEggHit(ProjectileHitEvent event) {
        if (event.getEntity() instanceof Egg egg && egg.hasMetadata("GOLDEN_EGG_OWNER")) {
            if (event.getHitEntity() instanceof Player victim) {
                // Both locations are read before either teleport so the players truly swap;
                // nothing happens if the shooter is offline or the egg hit no player.
                Player shooter = Bukkit.getPlayer(UUID.fromString(egg.getMetadata("GOLDEN_EGG_OWNER").getFirst().asString()));
                if (shooter != null && shooter.isOnline()) {
                    Location sLoc = shooter.getLocation();
                    Location vLoc = victim.getLocation();
                    shooter.teleport(vLoc);
                    victim.teleport(sLoc);
                }
            }
        }
    }

    @EventHandler
    public void onFallDamage(EntityDamageEvent event) {
        // Because the marker is dropped on the first fall damage, a second fall within the ten
        // seconds is not protected.
        if (event.getEntity() instanceof Player p && event.getCause() == EntityDamageEvent.DamageCause.FALL) {
            if (p.hasMetadata("HOOK_NO_FALL")) {
                // Se il tempo in millisecondi è ancora valido, annulla il danno
                if (System.currentTimeMillis() < p.getMetadata("HOOK_NO_FALL").getFirst().asLong()) {
                    event.setCancelled(true);
                }
                // Lo rimuoviamo in ogni caso al primo impatto al suolo
                p.removeMetadata("HOOK_NO_FALL", plugin);
            }
        }
    }
}
