/*
 * Builds the plugin's Brigadier command tree from names in ConfigPlugin and sends each branch to
 * the plugin. Reload goes through VSItems.reloadConfiguration, settings and storage open GUIs
 * through ManagerGui, and the bare root prints a usage message. register reads the config, so it
 * relies on VSItems having already swapped configs in, which onEnable does before it hooks the
 * COMMANDS lifecycle event.
 */
package lordalin.items.commands;

import java.util.logging.Level;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import lordalin.items.VSItems;
import lordalin.items.configs.ConfigMessage;
import lordalin.items.configs.ConfigPlugin;
import lordalin.items.data.DataPermissions;
import lordalin.items.text.TextService;

public class CommandItems {

    private final VSItems plugin;

    public CommandItems(VSItems plugin) {
        this.plugin = plugin;
    }

    /**
     * Safely slices and validates the command strings from the config.
     * Prevents Brigadier from crashing on empty strings or double-spaces.
     */
    private String safeCmd(String input, String fallback) {
        // Null or blank values use the fallback; otherwise only the first word is kept,
        // lowercased: "  Items  reload" trims to "Items  reload", splits into "Items", "",
        // "reload", and yields "items".
        if (input == null || input.trim().isEmpty()) {
            return fallback;
        }
        return input.trim().split(" ")[0].toLowerCase();
    }

    public void register(Commands registrar) {
        // The names are read once, when the tree is built; reloadConfiguration swaps the config
        // object but does not rebuild these literals.
        ConfigPlugin cfg = plugin.getConfigPlugin();

        // Safely retrieve the configured commands
        String mainCmd = safeCmd(cfg.commands.main, "items");
        String reloadCmd = safeCmd(cfg.commands.subCommands.reload, "reload");
        String settingsCmd = safeCmd(cfg.commands.subCommands.settings, "settings");
        String storageCmd = safeCmd(cfg.commands.subCommands.storage, "storage");

        // /items
        registrar.register(
                Commands.literal(mainCmd)
                        .requires(ctx -> {
                            // The root shows for anyone holding at least one of the three
                            // permissions, while each child checks only its own, so a sender with
                            // just STORAGE sees the root and storage but not reload or settings.
                            CommandSender sender = ctx.getSender();
                            return sender.hasPermission(DataPermissions.RELOAD) ||
                                    sender.hasPermission(DataPermissions.SETTINGS) ||
                                    sender.hasPermission(DataPermissions.STORAGE);
                        })
                        .executes(this::executeHelp)
                        // Main command: /items reload
                        .then(Commands.literal(reloadCmd)
                                .requires(ctx -> ctx.getSender().hasPermission(DataPermissions.RELOAD))
                                .executes(this::executeReload)
                        )
                        // Main command: /items settings
                        .then(Commands.literal(settingsCmd)
                                .requires(ctx -> ctx.getSender().hasPermission(DataPermissions.SETTINGS))
                                .executes(this::executeSettings)
                        )
                        // Main command: /items storage
                        .then(Commands.literal(storageCmd)
                                .requires(ctx -> ctx.getSender().hasPermission(DataPermissions.STORAGE))
                                .executes(this::executeStorage)
                        )
                        .build(), ""
        );
    }

    private int executeHelp(CommandContext<CommandSourceStack> context) {
        CommandSender sender = context.getSource().getSender();
        ConfigMessage msg = plugin.getConfigMessage();

        // A null usage message sends nothing, and the command still reports success.
        if (msg.errors.usageCommand != null) {
            TextService.sendMessage(sender, msg.errors.usageCommand);
        }

        return Command.SINGLE_SUCCESS;
    }

    private int executeReload(CommandContext<CommandSourceStack> context) {
        CommandSender sender = context.getSource().getSender();

        // Use the async reloadConfiguration method.
        plugin.reloadConfiguration().thenRun(() -> {
            // The command returns before the reload finishes; this stage runs after the
            // main-thread apply step. reloadConfiguration already sends the confirmation to the
            // console, so only players get it here and the console is not told twice.
            if (sender instanceof Player) {
                TextService.sendMessage(sender, plugin.getConfigMessage().success.reload);
            }
        }).exceptionally(error -> {
            // A file that fails to load keeps the old configs; the cause goes to the log.
            plugin.getLogger().log(Level.SEVERE, "Failed to reload the configuration.", error);
            // The reply is plain text, not a configured message, so it does not depend on the
            // message config that may have just failed to load.
            sender.sendMessage("[VS-Items] The configuration could not be reloaded; see the console.");
            return null;
        });

        return Command.SINGLE_SUCCESS;
    }

    private int executeSettings(CommandContext<CommandSourceStack> context) {
        CommandSender sender = context.getSource().getSender();

        // Non-player senders pass the permission check but get a plain-text refusal, since the GUI
        // needs a player to open for.
        if (sender instanceof Player player) {
            plugin.getManagerGui().openSettingsGui(player);
        } else {
            sender.sendMessage("[VS-Items] The command is not available in the console.");
        }

        return Command.SINGLE_SUCCESS;
    }

    private int executeStorage(CommandContext<CommandSourceStack> context) {
        CommandSender sender = context.getSource().getSender();

        // Same player-only rule as settings, opening the storage GUI instead.
        if (sender instanceof Player player) {
            plugin.getManagerGui().openStorageGui(player);
        } else {
            sender.sendMessage("[VS-Items] The command is not available in the console.");
        }

        return Command.SINGLE_SUCCESS;
    }
}
