/*
 * Holds the three chest GUI layouts read from inventory.yml: the main settings menu, the items
 * list, and the storage view. Each section pairs a title, a pattern of rows whose space-separated
 * symbols mark slots, and a map from symbol to DataGuiItem; the Buttons objects name which symbols
 * act as controls. The @CustomKey names are the YAML keys, and the constructor values are the
 * defaults written out when the file is first saved.
 */
package lordalin.items.configs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;

import lordalin.items.data.DataGuiItem;
import lordalin.items_libs.eu.okaeri.configs.OkaeriConfig;
import lordalin.items_libs.eu.okaeri.configs.annotation.Comment;
import lordalin.items_libs.eu.okaeri.configs.annotation.Comments;
import lordalin.items_libs.eu.okaeri.configs.annotation.CustomKey;

public class ConfigGui extends OkaeriConfig {

    // =========================================================================
    // GUI SETTINGS MAIN
    // =========================================================================

    @Comments({
            // These lines become the banner written above the Settings key in the YAML file.
            @Comment("# ========================================================================"),
            @Comment("#  GUI SETTINGS"),
            @Comment("# ========================================================================")
    })
    @CustomKey("Settings")
    public SettingsConfig settings = new SettingsConfig();

    /**
     * Each nested section is its own OkaeriConfig, so it maps to a nested YAML block under its
     * key.
     */
    public static class SettingsConfig extends OkaeriConfig {
        @CustomKey("Title")
        public String title;

        @CustomKey("Pattern")
        public List<String> pattern;

        @CustomKey("Buttons")
        public SettingsButtons buttons;

        @CustomKey("Items")
        public Map<String, DataGuiItem> items;

        public SettingsConfig() {
            this.title = "<dark_gray>Settings</dark_gray>";
            this.pattern = List.of(
                    "X Y X Y X Y X Y X",
                    "Y X Y X I X Y X Y",
                    "X Y X Y X Y X Y X",
                    "Y X Y X Y X Y X Y",
                    "X Y X Y X Y X V X",
                    "Y X Y X Y X Y X Y"
            );
            this.buttons = new SettingsButtons();
            // A LinkedHashMap keeps insertion order, so the defaults are written to the file in
            // the order they are put here.
            this.items = new LinkedHashMap<>();

            // X and Y are plain filler panes with no lore.
            this.items.put("X", new DataGuiItem(Material.RED_STAINED_GLASS_PANE, " ", List.of(), 0));
            this.items.put("Y", new DataGuiItem(Material.ORANGE_STAINED_GLASS_PANE, " ", List.of(), 0));
            this.items.put("V", new DataGuiItem(
                    Material.LIME_DYE,
                    "<green>Save settings</green>",
                    List.of(
                            "<dark_gray><bold>|</bold></dark_gray> <gray>Click</gray> <green>LMB</green><gray> to save changes</gray>"
                    ),
                    0
            ));
            this.items.put("I", new DataGuiItem(
                    Material.DIAMOND_SWORD,
                    "<aqua>Item Configuration</aqua>",
                    List.of(
                            "<dark_gray><bold>|</bold></dark_gray> <gray>A menu will open where you can configure the items</gray>",
                            " ",
                            "<dark_gray><bold>|</bold></dark_gray> <gray>Click</gray> <aqua>LMB</aqua><gray>, to enable or disable items</gray>"
                    ),
                    0
            ));
        }
    }

    public static class SettingsButtons extends OkaeriConfig {
        @CustomKey("Save")
        public String save = "V";

        @CustomKey("Items")
        public String items = "I";
    }


    // =========================================================================
    // GUI SETTINGS ITEMS
    // =========================================================================

    @Comments({
            @Comment("# ========================================================================"),
            @Comment("#  GUI SETTINGS ITEMS"),
            @Comment("# ========================================================================")
    })
    @CustomKey("Settings-ItemsList")
    public SettingsItemsListConfig settingsItemsList = new SettingsItemsListConfig();

    /**
     * Same shape as SettingsConfig: title, pattern, buttons and items, with defaults set in the
     * constructor.
     */
    public static class SettingsItemsListConfig extends OkaeriConfig {
        @CustomKey("Title")
        public String title;

        @CustomKey("Pattern")
        public List<String> pattern;

        @CustomKey("Buttons")
        public SettingsItemsListButtons buttons;

        @CustomKey("Items")
        public Map<String, DataGuiItem> items;

        public SettingsItemsListConfig() {
            this.title = "<dark_gray>Manage Items</dark_gray>";
            // The inner block of O cells, 7 by 4 for 28 in all, has no entry in items, unlike
            // every other symbol; the bottom row carries B and S, the two button symbols.
            this.pattern = List.of(
                    "X Y X Y X Y X Y X",
                    "Y O O O O O O O Y",
                    "X O O O O O O O X",
                    "Y O O O O O O O Y",
                    "X O O O O O O O X",
                    "Y X Y X Y X B S Y"
            );
            this.buttons = new SettingsItemsListButtons();
            this.items = new LinkedHashMap<>();

            this.items.put("X", new DataGuiItem(Material.RED_STAINED_GLASS_PANE, " ", List.of(), 0));
            this.items.put("Y", new DataGuiItem(Material.ORANGE_STAINED_GLASS_PANE, " ", List.of(), 0));
            this.items.put("B", new DataGuiItem(
                    Material.RED_DYE,
                    "<red>Back</red>",
                    List.of(
                            "<dark_gray><bold>|</bold></dark_gray> <gray>Back to main menu without saving</gray>",
                            " ",
                            "<dark_gray><bold>|</bold></dark_gray> <gray>Click</gray> <red>LMB</red><gray> to go back to main menu</gray>"
                    ),
                    0
            ));
            // The lore tells players that S only keeps changes in memory and that the main menu's
            // save button, V by default, is what applies them.
            this.items.put("S", new DataGuiItem(
                    Material.ORANGE_DYE,
                    "<gold>Save to memory</gold>",
                    List.of(
                            "<dark_gray><bold>|</bold></dark_gray> <gray>You will be redirected to main menu</gray>",
                            " ",
                            "<dark_gray><bold>|</bold></dark_gray> <gray>Remember that if you want to apply changes in main menu</gray>",
                            "<dark_gray><bold>|</bold></dark_gray> <gray>You must click <gold>save settings</gold> button</gray>",
                            " ",
                            "<dark_gray><bold>|</bold></dark_gray> <gray>Click</gray> <gold>LMB</gold><gray> to save settings to memory</gray>"
                    ),
                    0
            ));
        }
    }

    /**
     * Back and SaveMemory default to B and S, matching both the items-list pattern and its items
     * map.
     */
    public static class SettingsItemsListButtons extends OkaeriConfig {
        @CustomKey("Back")
        public String back = "B";

        @CustomKey("SaveMemory")
        public String saveMemory = "S";
    }


    // =========================================================================
    // GUI STORAGE
    // =========================================================================

    @Comments({
            @Comment("# ========================================================================"),
            @Comment("#  GUI STORAGE"),
            @Comment("# ========================================================================")
    })
    @CustomKey("Storage")
    public StorageConfig storage = new StorageConfig();

    /**
     * Storage has no Buttons object; its pattern holds only the X and Y border and the same 28 O
     * cells, which again have no items entry.
     */
    public static class StorageConfig extends OkaeriConfig {
        @CustomKey("Title")
        public String title;

        @CustomKey("Pattern")
        public List<String> pattern;

        @CustomKey("Items")
        public Map<String, DataGuiItem> items;

        public StorageConfig() {
            this.title = "<dark_gray>Item Storage</dark_gray>";
            this.pattern = List.of(
                    "X Y X Y X Y X Y X",
                    "Y O O O O O O O Y",
                    "X O O O O O O O X",
                    "Y O O O O O O O Y",
                    "X O O O O O O O X",
                    "Y X Y X Y X Y X Y"
            );
            this.items = new LinkedHashMap<>();

            this.items.put("X", new DataGuiItem(Material.RED_STAINED_GLASS_PANE, " ", List.of(), 0));
            this.items.put("Y", new DataGuiItem(Material.ORANGE_STAINED_GLASS_PANE, " ", List.of(), 0));
        }
    }
}
