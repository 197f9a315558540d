// Stand-in for Paper's API (not served here): a mutable 3D vector.
package org.bukkit.util;

import java.util.Locale;

public class Vector implements Cloneable {
    private double x, y, z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public Vector subtract(Vector v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
        return this;
    }

    public Vector multiply(double m) {
        x *= m;
        y *= m;
        z *= m;
        return this;
    }

    public double lengthSquared() {
        return x * x + y * y + z * z;
    }

    public Vector normalize() {
        return multiply(1 / Math.sqrt(lengthSquared()));
    }

    @Override
    public Vector clone() {
        return new Vector(x, y, z);
    }

    /**
     * Prints two decimals with spaces here, while Bukkit joins the full values with commas.
     */
    @Override
    public String toString() {
        // Adding 0.0 turns -0.0 into 0.0.
        return String.format(Locale.ROOT, "%.2f %.2f %.2f", x + 0.0, y + 0.0, z + 0.0);
    }
}
