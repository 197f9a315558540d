// Stand-in for Paper's API (not served here): a value a plugin attached to an entity or block.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();

    int asInt();

    long asLong();

    double asDouble();

    String asString();

    Plugin getOwningPlugin();
}
