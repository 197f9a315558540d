package lordalin.items.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

import lordalin.items.VSItems;

/**
 * Keeps custom items from being placed as blocks, such as the cage, which is a spawner.
 */
public class ListenerItemProtection implements Listener {

    private final VSItems plugin;

    public ListenerItemProtection(VSItems plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        // Any stack tagged as a custom item stays in the hand, enabled or not.
        if (plugin.getManagerItems().getCustomItemId(event.getItemInHand()) != null) {
            event.setCancelled(true);
        }
    }
}
