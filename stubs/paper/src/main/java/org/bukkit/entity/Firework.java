// Stand-in for Paper's API (not served here): a firework rocket, which may be attached to the one it boosts.
package org.bukkit.entity;

import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Projectile {
    private FireworkMeta meta = new FireworkMeta();
    private LivingEntity attachedTo;

    public FireworkMeta getFireworkMeta() { return meta.clone(); }
    public void setFireworkMeta(FireworkMeta meta) { this.meta = meta.clone(); }
    public LivingEntity getAttachedTo() { return attachedTo; }

    public boolean setAttachedTo(LivingEntity entity) {
        attachedTo = entity;
        return true;
    }
}
