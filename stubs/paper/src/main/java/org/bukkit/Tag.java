// Stand-in for Paper's API (not served here): groups of materials.
package org.bukkit;

public interface Tag<T> {
    Tag<Material> STAIRS = m -> m.name().endsWith("_STAIRS");
    Tag<Material> FENCES = m -> m.name().endsWith("_FENCE");
    Tag<Material> WALLS = m -> m.name().endsWith("_WALL");
    Tag<Material> FENCE_GATES = m -> m.name().endsWith("_FENCE_GATE");

    boolean isTagged(T item);
}
