/*
 * Applies custom item combat effects when a player is damaged. A dice item held by an attacking
 * player shuffles the victim's inventory, limited by a per-item cooldown. Tagged dragon fireballs
 * deal the damage stored in their metadata. The VS_NO_SELF_DAMAGE tag protects the shooter from
 * their own fireball and, once the projectile hook copies the tag a tick later, from the nearby
 * lingering clouds. A separate handler cancels one fall damage event while a pearl-immunity
 * timestamp is still in the future.
 */
package lordalin.items.listeners;

import org.bukkit.Bukkit;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.DragonFireball;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

import lordalin.items.VSItems;
import lordalin.items.data.DataCustomItem;

public class ListenerItemsCombat implements Listener {

    private final VSItems plugin;

    public ListenerItemsCombat(VSItems plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs at HIGH priority and skips events another handler has already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerHit(EntityDamageByEntityEvent event) {
        // Only player victims are handled, so the fireball and cloud checks below never apply to
        // mobs.
        if (!(event.getEntity() instanceof Player victim)) {
            return;
        }

        if (event.getDamager() instanceof Player attacker) {
            ItemStack hand = attacker.getInventory().getItemInMainHand();

            if (!hand.getType().isAir()) {
                String itemId = plugin.getManagerItems().getCustomItemId(hand);

                if (itemId != null) {
                    DataCustomItem itemData = plugin.getCustomItems().get(itemId);

                    if (itemData != null && itemData.skills != null) {

                        // Returning here is safe for the checks below: the damager is a player, so
                        // the fireball and cloud branches could not match anyway.
                        if (itemData.technical != null && itemData.technical.status == DataCustomItem.Status.disabled) {
                            return;
                        }

                        DataCustomItem.SkillData skill1 = itemData.skills.get("Skill-1");
                        if (skill1 != null) {

                            if (itemId.equals("VS_INVENTORY_DICE_HIT") || itemId.equals("INVENTORY_DICE_HIT")) {
                                // The cooldown key joins the item id and skill name, such as
                                // "VS_INVENTORY_DICE_HIT_Skill-1". Each dice item therefore has
                                // its own timer for each attacker.
                                long cd = plugin.getManagerItems().getCooldownRemaining(attacker, itemId + "_Skill-1");
                                // A remaining time of zero or less means the skill is ready. The
                                // shuffle runs and the cooldown restarts from skill1.cooldown.
                                if (cd <= 0) {
                                    // The inventory dice passes true and the hotbar dice passes
                                    // false. Otherwise the two branches are the same.
                                    ListenerItemsMagic.shuffleInventory(victim, true);
                                    plugin.getManagerItems().setCooldown(attacker, itemId + "_Skill-1", skill1.cooldown);
                                }
                            } else if (itemId.equals("VS_HOTBAR_DICE_HIT") || itemId.equals("HOTBAR_DICE_HIT")) {
                                long cd = plugin.getManagerItems().getCooldownRemaining(attacker, itemId + "_Skill-1");
                                if (cd <= 0) {
                                    ListenerItemsMagic.shuffleInventory(victim, false);
                                    plugin.getManagerItems().setCooldown(attacker, itemId + "_Skill-1", skill1.cooldown);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (event.getDamager() instanceof DragonFireball fireball && fireball.hasMetadata("VS_DRAGON_FIREBALL")) {
            // The metadata's first value holds the damage as a double, and it replaces the event's
            // damage outright.
            double customDamage = fireball.getMetadata("VS_DRAGON_FIREBALL").getFirst().asDouble();
            event.setDamage(customDamage);

            if (fireball.hasMetadata("VS_NO_SELF_DAMAGE")) {
                // Cancels only when the damaged entity is the player who fired the fireball. Other
                // players still take the set damage.
                if (fireball.getShooter() instanceof Player shooter && event.getEntity().equals(shooter)) {
                    event.setCancelled(true);
                }
            }
        }

        if (event.getDamager() instanceof AreaEffectCloud cloud && cloud.hasMetadata("VS_NO_SELF_DAMAGE")) {
            // A cloud carries the tag only after onProjectileHit has set it, so a hit in that
            // first tick is not protected.
            if (cloud.getSource() instanceof Player shooter && victim.equals(shooter)) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onProjectileHit(ProjectileHitEvent event) {
        if (event.getEntity() instanceof DragonFireball fireball) {
            if (fireball.hasMetadata("VS_NO_SELF_DAMAGE")) {

                // The lingering cloud spawns after impact, so tag nearby clouds one tick later
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    // Tags every cloud within 2.5 blocks on each axis of the impact point,
                    // including clouds not created by this fireball.
                    for (Entity e : fireball.getLocation().getNearbyEntities(2.5, 2.5, 2.5)) {
                        if (e instanceof AreaEffectCloud cloud) {
                            cloud.setMetadata("VS_NO_SELF_DAMAGE", new FixedMetadataValue(plugin, true));
                        }
                    }
                }, 1L);
            }
        }
    }

    /**
     * Runs at HIGHEST priority, after other handlers, and ignores fall events already cancelled.
     * In that case the immunity tag stays on the player.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;

        if (event.getCause() == EntityDamageEvent.DamageCause.FALL) {

            if (player.hasMetadata("VS_PEARL_IMMUNITY")) {
                // The metadata holds an expiry time in epoch milliseconds, read as a long.
                long expiryTime = player.getMetadata("VS_PEARL_IMMUNITY").getFirst().asLong();

                // For example, if the expiry is 3000 ms after the pearl, a fall 2000 ms in is
                // cancelled and a fall 4000 ms in takes full damage.
                if (System.currentTimeMillis() < expiryTime) {
                    event.setCancelled(true);
                    event.setDamage(0.0);
                }

                // The tag is removed after the first fall whether or not it was still valid, so
                // each immunity covers at most one landing.
                player.removeMetadata("VS_PEARL_IMMUNITY", plugin);
            }
        }
    }
}
