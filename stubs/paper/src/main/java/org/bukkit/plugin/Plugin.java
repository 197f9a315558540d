// Stand-in for Paper's API (not served here): a loaded plugin.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;

import org.bukkit.Server;

public interface Plugin extends LifecycleEventOwner {
    String getName();

    File getDataFolder();

    Logger getLogger();

    Server getServer();
}
