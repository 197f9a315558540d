// Stand-in for Paper's API (not served here): the order handlers run in, lowest first.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
