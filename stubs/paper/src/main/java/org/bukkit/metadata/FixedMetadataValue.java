// Stand-in for Paper's API (not served here): a metadata value that never changes.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {
    private final Plugin plugin;
    private final Object value;

    public FixedMetadataValue(Plugin plugin, Object value) {
        this.plugin = plugin;
        this.value = value;
    }

    public Object value() { return value; }
    public int asInt() { return (int) asDouble(); }
    public long asLong() { return value instanceof Number n ? n.longValue() : Long.parseLong(asString()); }
    /**
     * A string that is not a number throws NumberFormatException here, while Bukkit's conversion
     * returns 0.
     */
    public double asDouble() { return value instanceof Number n ? n.doubleValue() : Double.parseDouble(asString()); }
    public String asString() { return String.valueOf(value); }
    public Plugin getOwningPlugin() { return plugin; }
}
