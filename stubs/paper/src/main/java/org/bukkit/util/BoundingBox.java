// Stand-in for Paper's API (not served here): an axis-aligned box.
package org.bukkit.util;

public record BoundingBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    /** Boxes overlap when they share volume; touching faces do not count. */
    public boolean overlaps(BoundingBox o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }
}
