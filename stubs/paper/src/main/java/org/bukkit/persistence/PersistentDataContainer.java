// Stand-in for Paper's API (not served here): typed values under namespaced keys, kept with an item's meta.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, value);
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key);
        // A value stored under another type reads as null here, while Paper throws
        // IllegalArgumentException on such a mismatch.
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return get(key, type) != null;
    }

    public <P, C> C getOrDefault(NamespacedKey key, PersistentDataType<P, C> type, C defaultValue) {
        C value = get(key, type);
        return value != null ? value : defaultValue;
    }

    /** Stand-in: a copy for a cloned meta. */
    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PersistentDataContainer c && c.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
