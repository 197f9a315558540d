package lordalin.items;

import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.io.File;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.bukkit.NamespacedKey;
import org.bukkit.plugin.java.JavaPlugin;

import lordalin.items.commands.CommandItems;
import lordalin.items.configs.ConfigGui;
import lordalin.items.configs.ConfigItems;
import lordalin.items.configs.ConfigMessage;
import lordalin.items.configs.ConfigPlugin;
import lordalin.items.data.DataCustomItem;
import lordalin.items.gui.GuiFactory;
import lordalin.items.listeners.ListenerGuiSettings;
import lordalin.items.listeners.ListenerGuiSettingsItems;
import lordalin.items.listeners.ListenerGuiStorage;
import lordalin.items.listeners.ListenerItemProtection;
import lordalin.items.listeners.ListenerItemsCombat;
import lordalin.items.listeners.ListenerItemsMagic;
import lordalin.items.listeners.ListenerItemsMobility;
import lordalin.items.managers.ManagerGui;
import lordalin.items.managers.ManagerItems;
import lordalin.items.serdes.GuiItemDataSerializer;
import lordalin.items.text.TextService;
import lordalin.items_libs.eu.okaeri.configs.ConfigManager;
import lordalin.items_libs.eu.okaeri.configs.OkaeriConfig;
import lordalin.items_libs.eu.okaeri.configs.serdes.commons.SerdesCommons;
import lordalin.items_libs.eu.okaeri.configs.yaml.snakeyaml.YamlSnakeYamlConfigurer;
import lordalin.items_libs.org.snakeyaml.DumperOptions;
import lordalin.items_libs.org.snakeyaml.Yaml;

/**
 * Paper plugin entry point. It owns the configs and managers that commands and listeners reach
 * through the getters, and it holds the shared static keys.
 */
public class VSItems extends JavaPlugin {

    /**
     * Set at the start of onEnable and cleared in onDisable, so getInstance returns null outside
     * that window.
     */
    private static VSItems instance;

    // Public access to the NamespacedKeys for use anywhere in the plugin.
    public static NamespacedKey KEY_CUSTOM_ITEM;
    /**
     * Both keys stay null until onEnable runs, so anything that reads them earlier gets null.
     */
    public static NamespacedKey KEY_DRAGON_MODE;

    // Configs, volatile because the async action bar task reads them too.
    private volatile ConfigPlugin configPlugin;
    private volatile ConfigMessage configMessage;
    private volatile ConfigGui configGui;
    private volatile ConfigItems itemConfigLoader;

    // Managers
    private ManagerGui managerGui;
    private ManagerItems managerItems;

    @Override
    public void onEnable() {
        // Set the static instance of the plugin.
        instance = this;

        // Initialize keys.
        KEY_CUSTOM_ITEM = new NamespacedKey(this, "custom_item_id");
        KEY_DRAGON_MODE = new NamespacedKey(this, "dragon_sword_mode");

        // Load all configuration files.
        loadAllConfigs().run();

        // Initialize Managers.
        this.managerGui = new ManagerGui(this);
        // Managers are created after loadAllConfigs. If a config load throws, they stay null,
        // which is why onDisable checks them.
        this.managerItems = new ManagerItems(this);

        // Register Event Listeners.
        getServer().getPluginManager().registerEvents(managerGui, this);
        getServer().getPluginManager().registerEvents(new ListenerGuiStorage(this), this);
        getServer().getPluginManager().registerEvents(new ListenerGuiSettings(this), this);
        getServer().getPluginManager().registerEvents(new ListenerGuiSettingsItems(this), this);
        getServer().getPluginManager().registerEvents(new ListenerItemsMagic(this), this);
        getServer().getPluginManager().registerEvents(new ListenerItemsCombat(this), this);
        getServer().getPluginManager().registerEvents(new ListenerItemsMobility(this), this);
        getServer().getPluginManager().registerEvents(new ListenerItemProtection(this), this);

        // Register Commands.
        getLifecycleManager().registerEventHandler(LifecycleEvents.COMMANDS, event -> {
            // This runs whenever Paper builds its commands. CommandItems reads ConfigPlugin at
            // that moment, so the configs must already be loaded and the command names follow
            // whatever config is loaded when it fires.
            new CommandItems(this).register(event.registrar());
        });
    }

    @Override
    public void onDisable() {
        if (managerGui != null) {
            managerGui.closeAllInventoriesNow();
        }

        if (managerItems != null) {
            managerItems.cleanupCages();
            managerItems.stopActionBarTask();
        }

        GuiFactory.clearCache();
        // Cleared last so the cleanup calls above can still reach the plugin through getInstance.
        instance = null;
    }

    /**
     * Shared loader for the three YAML configs. It writes block-style output and saves defaults
     * when the file is missing. load(true) then reads the file and saves it back, so keys added in
     * code get filled into existing files.
     */
    private <T extends OkaeriConfig> T loadStandardConfig(Class<T> clazz, File file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setPrettyFlow(false);

        return ConfigManager.create(clazz, (it) -> {
            it.withConfigurer(new YamlSnakeYamlConfigurer(new Yaml(options)), new SerdesCommons());
            // Registered on every config loaded here, not only on the GUI one.
            it.withSerdesPack(registry -> registry.register(new GuiItemDataSerializer()));
            it.withBindFile(file);
            it.saveDefaults();
            it.load(true);
        });
    }

    /**
     * Runs on the main thread during onEnable and on a pool thread during reloadConfiguration. It
     * only reads the files; the returned task swaps all the fields in together and is run on the
     * main thread. If any load throws, no field is touched.
     */
    private Runnable loadAllConfigs() {
        ConfigPlugin loadedPlugin = loadStandardConfig(ConfigPlugin.class, new File(getDataFolder(), "config.yml"));
        ConfigMessage loadedMessage = loadStandardConfig(ConfigMessage.class, new File(getDataFolder(), "messages.yml"));
        ConfigGui loadedGui = loadStandardConfig(ConfigGui.class, new File(getDataFolder(), "inventory.yml"));

        ConfigItems loadedItems = new ConfigItems(this.getDataFolder(), this.getLogger());
        loadedItems.load();

        return () -> {
            this.configPlugin = loadedPlugin;
            this.configMessage = loadedMessage;
            this.configGui = loadedGui;
            this.itemConfigLoader = loadedItems;

            // Setup TextService with debug mode from config.
            TextService.setDebug(this.configPlugin.technical.debugMode, getLogger());
        };
    }

    /**
     * Asynchronously reloads all configuration files and then executes cleanup/refresh tasks.
     */
    public CompletableFuture<Void> reloadConfiguration() {
        // 1. Load configs on an async thread.
        return CompletableFuture.supplyAsync(this::loadAllConfigs)
                // 2. Once loading is done, swap the configs in and execute the next steps on the
                // main thread.
                .thenAcceptAsync(applyConfigs -> {
                    applyConfigs.run();

                    // Refresh the item cache.
                    if (managerItems != null) {
                        // Runs only after loadAllConfigs has finished. If loading threw, this
                        // whole stage is skipped, the returned future completes exceptionally, and
                        // no confirmation is sent.
                        managerItems.reloadCache();
                    }

                    // Cleared after the new configs are in place, so GUIs built afterwards use
                    // them.
                    GuiFactory.clearCache();

                    if (managerGui != null) {
                        managerGui.closeAllInventories(25);
                    }

                    // Send confirmation to the console.
                    TextService.sendMessage(getServer().getConsoleSender(), configMessage.success.reload);

                }, getServer().getScheduler().getMainThreadExecutor(this));
    }

    // Public API Methods to access internal data/components.

    public Map<String, DataCustomItem> getCustomItems() {
        // Null before onEnable has loaded the configs.
        return itemConfigLoader.getLoadedItems();
    }

    public static VSItems getInstance() {
        return instance;
    }

    public ConfigPlugin getConfigPlugin() {
        return configPlugin;
    }

    public ConfigMessage getConfigMessage() {
        return configMessage;
    }

    public ConfigGui getConfigGui() {
        return configGui;
    }

    public ManagerGui getManagerGui() {
        return managerGui;
    }

    public ManagerItems getManagerItems() {
        return managerItems;
    }
}
