// Stand-in for Paper's API (not served here): what can shoot a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {
}
