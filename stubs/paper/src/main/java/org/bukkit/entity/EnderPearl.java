// Stand-in for Paper's API (not served here): a thrown ender pearl.
package org.bukkit.entity;

public class EnderPearl extends Projectile {
}
