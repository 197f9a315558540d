/*
 * Declares the plugin's main settings file as nested config sections stored under the keys
 * Technical, Commands and Status. Each public field is one entry, its initializer is the default
 * value, and @CustomKey sets the key written to the file. The @Comments blocks write the banner
 * lines above each section, and the empty @Comment adds a blank line between sections.
 */
package lordalin.items.configs;

import java.util.List;

import lordalin.items_libs.eu.okaeri.configs.OkaeriConfig;
import lordalin.items_libs.eu.okaeri.configs.annotation.Comment;
import lordalin.items_libs.eu.okaeri.configs.annotation.Comments;
import lordalin.items_libs.eu.okaeri.configs.annotation.CustomKey;

public class ConfigPlugin extends OkaeriConfig {

    @Comments({
            @Comment("# ========================================================================"),
            @Comment("#  TECHNICAL SETTINGS"),
            @Comment("# ========================================================================")
    })
    @CustomKey("Technical")
    public TechnicalSettings technical = new TechnicalSettings();

    @Comments({
            @Comment(""),
            @Comment("# ========================================================================"),
            @Comment("#  COMMAND SETTINGS"),
            @Comment("# ========================================================================")
    })
    @CustomKey("Commands")
    public CommandsSettings commands = new CommandsSettings();

    @Comments({
            @Comment(""),
            @Comment("# ========================================================================"),
            @Comment("#  STATUS MESSAGES & FORMATTING"),
            @Comment("# ========================================================================")
    })
    @CustomKey("Status")
    public StatusSettings status = new StatusSettings();

    public static class TechnicalSettings extends OkaeriConfig {


        @Comment("# Debugging mode (Available options: true, false)")
        @CustomKey("Debug-Mode")
        public boolean debugMode = false;
    }

    public static class CommandsSettings extends OkaeriConfig {


        /**
         * Name of the root command; the subcommand names below are set separately.
         */
        @CustomKey("Main")
        public String main = "items";

        @CustomKey("SubCommands")
        public SubCommandsSettings subCommands = new SubCommandsSettings();
    }

    /**
     * Each value here sets the word typed after the main command to reach reload, settings or
     * storage. With the defaults, the storage subcommand is "items storage".
     */
    public static class SubCommandsSettings extends OkaeriConfig {


        @CustomKey("Reload")
        public String reload = "reload";

        @CustomKey("Settings")
        public String settings = "settings";

        @CustomKey("Storage")
        public String storage = "storage";
    }

    public static class StatusSettings extends OkaeriConfig {


        /**
         * Status labels written as tag-formatted text, one for each of the two item states.
         */
        @CustomKey("Enabled")
        public String enabled = "<green>Enabled</green>";

        @CustomKey("Disabled")
        public String disabled = "<red>Disabled</red>";

        /**
         * Lines appended to an item's lore in a status view. The third line carries the {STATUS}
         * token, and the empty strings add spacer lines.
         */
        @CustomKey("Lore-Append")
        public List<String> loreAppend = List.of("", "<gray>--------------------------------------------------</gray>", "<dark_gray><bold>|</bold></dark_gray> <gray>Status:</gray> {STATUS}", "", "<dark_gray><bold>|</bold></dark_gray> <gray>Click</gray> <yellow>LMB</yellow><gray>, to toggle</gray>");
    }
}
