// Stand-in for Paper's API (not served here): an effect of a type, a duration in ticks and a 0-based amplifier.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }

    /** Stand-in: the same effect one tick later. */
    public PotionEffect ticked() {
        return new PotionEffect(type, duration - 1, amplifier, false, false, false);
    }
}
