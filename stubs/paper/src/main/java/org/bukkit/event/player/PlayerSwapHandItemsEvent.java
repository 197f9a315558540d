// Stand-in for Paper's API (not served here): the swap-hands key.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerSwapHandItemsEvent extends PlayerEvent {
    public PlayerSwapHandItemsEvent(Player player) {
        super(player);
    }
}
