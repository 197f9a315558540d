// Stand-in for Paper's API (not served here): an entity with potion effects, which run out tick by tick.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    /** Stand-in: one tick of every effect. */
    public void tickEffects() {
        effects.replaceAll((type, effect) -> effect.ticked());
        effects.values().removeIf(e -> e.getDuration() <= 0);
    }
}
