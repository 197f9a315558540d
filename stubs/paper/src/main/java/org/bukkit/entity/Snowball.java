// Stand-in for Paper's API (not served here): a thrown snowball.
package org.bukkit.entity;

public class Snowball extends Projectile {
}
