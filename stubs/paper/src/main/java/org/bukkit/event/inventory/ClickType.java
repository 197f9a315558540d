// Stand-in for Paper's API (not served here): the kind of click on a slot.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT;

    public boolean isLeftClick() {
        return this == LEFT;
    }
}
