// Stand-in for Paper's API (not served here): a fireball with its explosion yield.
package org.bukkit.entity;

public class Fireball extends Projectile {
    private float yield = 1f;
    private boolean incendiary;

    public void setYield(float yield) { this.yield = yield; }
    public void setIsIncendiary(boolean incendiary) { this.incendiary = incendiary; }
}
