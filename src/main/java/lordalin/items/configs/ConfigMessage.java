/*
 * Defines the message file as an okaeri config: four top-level sections, each a nested
 * OkaeriConfig holding one string, are read and written under the YAML keys given by @CustomKey,
 * with the @Comments banners placed above each section. The field initializers are the default
 * texts; they use tag markup and a {PREFIX} token whose text is kept in Global.Prefix.
 */
package lordalin.items.configs;

import lordalin.items_libs.eu.okaeri.configs.OkaeriConfig;
import lordalin.items_libs.eu.okaeri.configs.annotation.Comment;
import lordalin.items_libs.eu.okaeri.configs.annotation.Comments;
import lordalin.items_libs.eu.okaeri.configs.annotation.CustomKey;

public class ConfigMessage extends OkaeriConfig {

    @Comments({
            @Comment("# ========================================================================"),
            @Comment("#  GLOBAL SETTINGS"),
            @Comment("# ========================================================================")
    })
    @CustomKey("Global")
    public GlobalSettings global = new GlobalSettings();

    @Comments({
            @Comment(""),
            @Comment("# ========================================================================"),
            @Comment("#  GENERAL ERRORS"),
            @Comment("# ========================================================================")
    })
    @CustomKey("Errors")
    public ErrorsSettings errors = new ErrorsSettings();

    @Comments({
            @Comment(""),
            @Comment("# ========================================================================"),
            @Comment("#  ACTION MESSAGES"),
            @Comment("# ========================================================================")
    })
    @CustomKey("Actions")
    public ActionsSettings actions = new ActionsSettings();

    @Comments({
            @Comment(""),
            @Comment("# ========================================================================"),
            @Comment("#  SUCCESS NOTIFICATIONS"),
            @Comment("# ========================================================================")
    })
    @CustomKey("Success")
    public SuccessSettings success = new SuccessSettings();

    public static class GlobalSettings extends OkaeriConfig {
        /**
         * Holds the text that the {PREFIX} token in the other messages refers to, and contains no
         * token itself.
         */
        @CustomKey("Prefix")
        public String prefix = "<dark_gray><bold>[</bold><gradient:#F7D126:#F02403>VS-Items</gradient><bold>]</bold></dark_gray> <dark_gray><bold>»</bold></dark_gray>";
    }

    public static class ErrorsSettings extends OkaeriConfig {
        @CustomKey("Usage-Command")
        public String usageCommand = "{PREFIX} <red>Incorrect command usage.</red>";
    }

    public static class ActionsSettings extends OkaeriConfig {
        /**
         * <name> is a tag placeholder separate from the {PREFIX} token, so the two forms must stay
         * as written.
         */
        @CustomKey("Received-Item")
        public String receivedItem = "{PREFIX} <gray>Item received: <name></gray>";
    }

    public static class SuccessSettings extends OkaeriConfig {
        @CustomKey("Reload-Success")
        public String reload = "{PREFIX} <green>Configuration reloaded!</green>";
    }
}
