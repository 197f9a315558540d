// Stand-in for Paper's API (not served here): a dragon fireball; where it lands it leaves an area-effect cloud.
package org.bukkit.entity;

public class DragonFireball extends Fireball {
}
