// Stand-in for Paper's API (not served here): an entity takes damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.CancellableEvent;

public class EntityDamageEvent extends CancellableEvent {
    /**
     * Only five causes exist here; the server's enum has many more.
     */
    public enum DamageCause {
        ENTITY_ATTACK, ENTITY_EXPLOSION, FALL, MAGIC, PROJECTILE
    }

    private final Entity entity;
    private final DamageCause cause;
    private double damage;

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
        this.entity = entity;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() { return entity; }
    public DamageCause getCause() { return cause; }
    public double getDamage() { return damage; }
    public void setDamage(double damage) { this.damage = damage; }
}
