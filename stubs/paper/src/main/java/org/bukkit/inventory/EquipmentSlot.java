// Stand-in for Paper's API (not served here): the hand an interaction came from.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
