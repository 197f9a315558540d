// Stand-in for Paper's API (not served here): a projectile with the one who shot it.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {
    private ProjectileSource shooter;

    public ProjectileSource getShooter() { return shooter; }
    public void setShooter(ProjectileSource shooter) { this.shooter = shooter; }
}
