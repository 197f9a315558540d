// Stand-in for Paper's API (not served here): a thrown egg.
package org.bukkit.entity;

public class Egg extends Projectile {
}
