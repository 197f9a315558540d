// Stand-in for Paper's API (not served here): a player clicks with a hand, in the air or on a block.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractEvent extends PlayerEvent {
    private final Action action;
    private final Block clicked;
    private final EquipmentSlot hand;

    public PlayerInteractEvent(Player player, Action action, Block clicked, EquipmentSlot hand) {
        super(player);
        this.action = action;
        this.clicked = clicked;
        this.hand = hand;
    }

    public Action getAction() { return action; }
    public Block getClickedBlock() { return clicked; }
    public EquipmentSlot getHand() { return hand; }
}
