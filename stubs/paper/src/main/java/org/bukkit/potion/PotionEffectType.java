// Stand-in for Paper's API (not served here): the kinds of potion effect, looked up by name.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = new PotionEffectType("SPEED");
    public static final PotionEffectType SLOWNESS = new PotionEffectType("SLOWNESS");
    public static final PotionEffectType STRENGTH = new PotionEffectType("STRENGTH");
    public static final PotionEffectType JUMP_BOOST = new PotionEffectType("JUMP_BOOST");
    public static final PotionEffectType REGENERATION = new PotionEffectType("REGENERATION");
    public static final PotionEffectType RESISTANCE = new PotionEffectType("RESISTANCE");
    public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY");
    public static final PotionEffectType NIGHT_VISION = new PotionEffectType("NIGHT_VISION");
    public static final PotionEffectType GLOWING = new PotionEffectType("GLOWING");

    private final String name;

    private PotionEffectType(String name) {
        this.name = name;
        BY_NAME.put(name, this);
    }

    public String getName() {
        return name;
    }

    /**
     * Only the nine types above exist here, so names of Paper's other effects give null.
     */
    public static PotionEffectType getByName(String name) {
        return BY_NAME.get(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
