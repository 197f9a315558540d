// Stand-in for Paper's API (not served here): a hostile mob with a target. It has no AI.
package org.bukkit.entity;

public class Monster extends LivingEntity {
    private LivingEntity target;

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
}
