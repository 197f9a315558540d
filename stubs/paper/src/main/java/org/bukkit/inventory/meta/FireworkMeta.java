// Stand-in for Paper's API (not served here): a firework's meta with its flight power.
package org.bukkit.inventory.meta;

public class FireworkMeta extends ItemMeta {
    private int power;

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        if (power < 0 || power > 255) throw new IllegalArgumentException("Power out of range: " + power);
        this.power = power;
    }

    @Override
    public FireworkMeta clone() {
        return (FireworkMeta) super.clone();
    }
}
