// Stand-in for Paper's API (not served here): something that carries metadata; one value per plugin under each key.
package org.bukkit.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public interface Metadatable {
    /** Stand-in: where the values are kept. */
    Map<String, List<MetadataValue>> metadataMap();

    default void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadataMap().computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    default List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadataMap().getOrDefault(key, List.of()));
    }

    default boolean hasMetadata(String key) {
        return !metadataMap().getOrDefault(key, List.of()).isEmpty();
    }

    default void removeMetadata(String key, Plugin owner) {
        List<MetadataValue> values = metadataMap().get(key);
        if (values != null) {
            values.removeIf(v -> v.getOwningPlugin() == owner);
            if (values.isEmpty()) metadataMap().remove(key);
        }
    }
}
