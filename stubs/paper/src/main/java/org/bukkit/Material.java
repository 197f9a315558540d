// Stand-in for Paper's API (not served here): the materials the plugin and the console use.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(1), CAVE_AIR(1), STONE(1), DIRT(1), GRASS_BLOCK(1), COBBLESTONE(1), BEDROCK(1), COBWEB(1), WATER(1),
    LAVA(1), LIGHT(1), CHEST(3), BARREL(3), SPAWNER(1), CRAFTING_TABLE(3), OAK_DOOR(3), RED_BED(3), OAK_FENCE(3),
    OAK_FENCE_GATE(3), OAK_STAIRS(3), COBBLESTONE_WALL(1), RED_STAINED_GLASS_PANE(1), ORANGE_STAINED_GLASS_PANE(1),
    FISHING_ROD(0), MAGMA_CREAM(0), SLIME_BALL(0), LEATHER(0), SNOWBALL(0), NETHERITE_SWORD(0), DIAMOND_SWORD(0),
    EGG(0), ENDER_PEARL(0), FIREWORK_ROCKET(0), LIME_DYE(0), RED_DYE(0), ORANGE_DYE(0), DIAMOND(0), APPLE(0),
    BREAD(0), ELYTRA(0);

    private final int flags;

    Material(int flags) {
        this.flags = flags;
    }

    public boolean isBlock() {
        return (flags & 1) != 0;
    }

    public boolean isInteractable() {
        return (flags & 2) != 0;
    }

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR;
    }

    /** Stand-in: blocks that a body can stand inside of. */
    public boolean isSolid() {
        return isBlock() && !isAir() && this != COBWEB && this != WATER && this != LAVA && this != LIGHT;
    }

    public static Material matchMaterial(String name) {
        // A null name gives null here; Bukkit rejects it with IllegalArgumentException.
        if (name == null) return null;
        try {
            // Bukkit also collapses whitespace runs and strips non-word characters.
            return valueOf(name.trim().replace("minecraft:", "").replace(' ', '_').toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
