// Stand-in for Paper's API (not served here): the sounds the plugin plays.
package org.bukkit;

public enum Sound {
    UI_BUTTON_CLICK, ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP
}
