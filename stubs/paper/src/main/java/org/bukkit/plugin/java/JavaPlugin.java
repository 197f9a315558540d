// Stand-in for Paper's API (not served here): the base class of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;
    private final LifecycleEventManager<Plugin> lifecycleManager = new LifecycleEventManager<>();

    /** Stand-in: what the server hands the plugin when it loads it. */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = Logger.getAnonymousLogger();
        // Records go only to server.print here, while Bukkit's plugin logger also passes them to
        // the server's logger.
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                String text = r.getParameters() == null ? r.getMessage() : MessageFormat.format(r.getMessage(), r.getParameters());
                server.print("[" + name + "] " + r.getLevel() + ": " + text + (r.getThrown() != null ? " (" + r.getThrown() + ")" : ""));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public boolean isEnabled() { return enabled; }
    public Server getServer() { return server; }
    public String getName() { return name; }
    public File getDataFolder() { return dataFolder; }
    public Logger getLogger() { return logger; }

    public LifecycleEventManager<Plugin> getLifecycleManager() {
        return lifecycleManager;
    }
}
