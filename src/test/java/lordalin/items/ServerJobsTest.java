/*
 * Exercises the VSItems plugin through the console of the test base: each test starts from its own
 * fresh server folder, rewrites the generated files under plugins/VSItems/ with the helpers here,
 * then types console or player lines and compares the printed lines or the data the plugin has
 * loaded. File edits take effect only once reload() has typed /items reload and ticked until the
 * confirmation is printed. The tests cover the written defaults, console command answers, a reload
 * that succeeds, a reload that fails, the fallbacks for legacy or bad values, and text
 * placeholders.
 */
package lordalin.items;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import lordalin.items.data.DataCustomItem;
import lordalin.items.data.DataGuiItem;
import lordalin.items.text.TextBuilder;
import lordalin.items.text.TextService;

class ServerJobsTest extends PluginTestBase {

    private Path file(String name) {
        return folder.resolve("plugins/VSItems/" + name);
    }

    private String read(String name) throws Exception {
        return Files.readString(file(name));
    }

    /** Replaces the first match of the regex, failing if the file has none. */
    private void edit(String name, String regex, String to) throws Exception {
        String text = read(name);
        // replaceFirst reads the replacement as a pattern replacement, so "$1" in the replacement
        // puts back the first captured group.
        String edited = text.replaceFirst(regex, to);
        assertNotEquals(text, edited, regex);
        Files.writeString(file(name), edited);
    }

    /**
     * Keys are "VS_" plus the upper-cased file name, so this gives null for any other id.
     */
    private DataCustomItem item(String id) {
        return plugin.getCustomItems().get(id);
    }

    /**
     * Drops all styling, so parsed text can be compared without its tags.
     */
    private static String plain(Component c) {
        return PlainTextComponentSerializer.plainText().serialize(c);
    }

    @Test
    void enableWritesDefaultsLoadsItemsAndDisablesCleanly() throws Exception {
        assertTrue(read("config.yml").startsWith("# ===="));
        assertTrue(read("config.yml").contains("#  COMMAND SETTINGS"));
        assertTrue(read("messages.yml").contains("#  GLOBAL SETTINGS"));
        assertTrue(read("inventory.yml").contains("#  GUI STORAGE"));
        // The names are compared as sets, so a missing or extra file fails the test but the order
        // of the files does not matter.
        List<String> names = List.of("grappling_hook", "hotbar_dice_aura", "hotbar_dice_hit", "inventory_dice_aura",
                "inventory_dice_hit", "invisibility_cloak", "spider_grenade", "cage", "dragon_sword", "golden_egg",
                "infinity_pearl", "infinity_firework");
        try (Stream<Path> files = Files.list(file("items"))) {
            assertEquals(names.stream().map(n -> n + ".yml").collect(Collectors.toSet()),
                    files.map(p -> p.getFileName().toString()).collect(Collectors.toSet()));
        }
        // "grappling_hook" becomes "VS_GRAPPLING_HOOK"; Locale.ROOT keeps the upper-casing the
        // same whatever the default locale is.
        assertEquals(names.stream().map(n -> "VS_" + n.toUpperCase(Locale.ROOT)).collect(Collectors.toSet()),
                plugin.getCustomItems().keySet());
        // Enabling prints exactly this one line and nothing else.
        assertEquals(List.of("[VSItems] Enabling VSItems v1.0"), out);
        run("join alice op", "alice /items storage");
        // On stop the plugin disables and alice's open storage menu is closed.
        assertEquals(List.of("[VSItems] Disabling VSItems", "alice closed: Item Storage"), run("stop"));
        assertTrue(console.isStopped());
    }

    @Test
    void consoleCommands() {
        assertEquals(List.of("console chat: [VS-Items] » Incorrect command usage."), run("/items"));
        assertEquals(List.of("console chat: Unknown or incomplete command: items foo"), run("/items foo"));
        String notHere = "console chat: [VS-Items] The command is not available in the console.";
        assertEquals(List.of(notHere, notHere), run("/items settings", "/items storage"));
        run("join bob");
        // bob joins without op, and then even a bare /items is answered as an unknown command.
        assertEquals(List.of("bob chat: Unknown or incomplete command: items"), run("bob /items"));
    }

    @Test
    void reloadRereadsFilesClosesMenusAndConfirms() throws Exception {
        // Replaces the Prefix line together with any lines indented four spaces below it, so a
        // value spread over several lines goes away as a whole.
        edit("messages.yml", "  Prefix:.*(\\n    .*)*", "  Prefix: <red>[Edited]</red>");
        edit("items/grappling_hook.yml", "Grappling Hook<", "Swing Rope<");
        run("join alice op", "alice /items storage");
        // The confirmation already carries the new prefix, so messages.yml is read again before
        // the reply is sent.
        assertTrue(reload().contains("console chat: [Edited] Configuration reloaded!"));
        ticks(2);
        assertTrue(out.contains("alice closed: Item Storage"));
        run("alice /items storage");
        // The renamed item in slot 10 shows that the item files are read again too.
        assertTrue(clickAfterGuard("alice", 10).contains("alice chat: [Edited] Item received: Swing Rope"));
        run("alice /items reload");
        assertTrue(tickUntil("alice chat").contains("alice chat: [Edited] Configuration reloaded!"));
    }

    @Test
    void failedReloadKeepsEveryConfigAndTellsTheSender() throws Exception {
        edit("messages.yml", "Item received: ", "Got: ");
        // An unclosed tag makes inventory.yml fail to load.
        edit("inventory.yml", "Title: <dark_gray>Settings</dark_gray>", "Title: [unclosed");
        run("join alice op", "alice /items reload");
        List<String> printed = tickUntil("alice chat");
        assertTrue(printed.contains("alice chat: [VS-Items] The configuration could not be reloaded; see the console."), printed.toString());
        assertTrue(printed.stream().anyMatch(l -> l.startsWith("[VSItems] SEVERE: Failed to reload the configuration.")), printed.toString());
        run("alice /items storage");
        // The reply still says "Item received" with the default prefix, so the messages.yml edit
        // was dropped along with the bad file.
        assertTrue(clickAfterGuard("alice", 10).contains("alice chat: [VS-Items] » Item received: Grappling Hook"));
    }

    @Test
    void configFilesFillMissingKeysAndReadLegacyAndFallbacks() throws Exception {
        // Removes the Errors key and the one line after it; the reload writes the section back, as
        // checked below.
        edit("messages.yml", "Errors:\\n.*\\n", "");
        // A legacy key that the reload reads into formatEnabled and rewrites under its current
        // name.
        edit("items/golden_egg.yml", "ActionBarFormat-Enabled: .*", "ActionBarFormat: Old <Skill-1>");
        edit("items/golden_egg.yml", "  ModelData: 0\\n", "");
        // An unknown status reads as enabled, while "DISABLED" matches disabled regardless of
        // case.
        edit("items/spider_grenade.yml", "Status: enabled", "Status: sleeping");
        edit("items/cage.yml", "Status: enabled", "Status: DISABLED");
        // An unknown material falls back to STONE, and a lower-case name is still accepted.
        edit("items/infinity_pearl.yml", "Material: ENDER_PEARL", "Material: PEARL_OF_NOTHING");
        edit("items/grappling_hook.yml", "Material: FISHING_ROD", "Material: fishing_rod");
        // (?s) lets .*? span lines, so group 1 runs from the Storage key to the first match and
        // each edit stays inside that section.
        String storage = "(?s)(\\nStorage:.*?)";
        // Lower-case keys for material, name, lore and modelData are read into item X.
        edit("inventory.yml", storage + "Material: RED_STAINED_GLASS_PANE\\n.*?ModelData: 0",
                "$1material: lime_dye\n      name: Lime\n      lore: [a]\n      modelData: 7");
        edit("inventory.yml", storage + "Material: ORANGE_STAINED_GLASS_PANE", "$1Material: NOPE");
        // Changes the first RED_DYE in the file, which is checked below as item B of the settings
        // items list.
        edit("inventory.yml", "Material: RED_DYE", "material: nope");
        reload();

        assertTrue(read("messages.yml").contains("Errors:\n  Usage-Command: '{PREFIX} <red>Incorrect command usage.</red>'"));
        assertEquals(List.of("console chat: [VS-Items] » Incorrect command usage."), run("/items"));
        assertEquals("Old <Skill-1>", item("VS_GOLDEN_EGG").actionBars.formatEnabled);
        String egg = read("items/golden_egg.yml");
        assertTrue(egg.contains("  ModelData: 0\n") && egg.contains("ActionBarFormat-Enabled: Old <Skill-1>"), egg);
        assertEquals(DataCustomItem.Status.enabled, item("VS_SPIDER_GRENADE").technical.status);
        assertEquals(DataCustomItem.Status.disabled, item("VS_CAGE").technical.status);
        assertEquals(Material.STONE, plugin.getManagerItems().createItem("VS_INFINITY_PEARL").getType());
        assertEquals(Material.FISHING_ROD, plugin.getManagerItems().createItem("VS_GRAPPLING_HOOK").getType());
        DataGuiItem x = plugin.getConfigGui().storage.items.get("X");
        assertEquals(List.of(Material.LIME_DYE, "Lime", List.of("a"), 7), List.of(x.material, x.name, x.lore, x.modelData));
        assertEquals(Material.STONE, plugin.getConfigGui().storage.items.get("Y").material);
        assertEquals(Material.STONE, plugin.getConfigGui().settingsItemsList.items.get("B").material);
    }

    @Test
    void textPlaceholders() {
        var console = this.console.server().getConsoleSender();
        // {GONE} maps to null and vanishes. "{arg}" in the text is filled from the key "<ARG>",
        // and its text component is shown literally rather than parsed. A lone "<" and an unknown
        // "{a b}" stay as typed.
        TextBuilder.of("{NAME}", "<red>Bob</red>").add("{GONE}", null).add("<ARG>", Component.text("<b>x"))
                .sendTo(console, "{PREFIX} hi {NAME}{GONE} {arg}: 5 < 10, a<b, {a b} <green>ok</green>");
        // A message of only a space and a null message print nothing, so exactly one line follows
        // the enable line.
        TextBuilder.of("{NAME}", "z").sendTo(console, " ");
        TextService.sendMessage(console, null);
        assertEquals(List.of("console chat: [VS-Items] » hi Bob <b>x: 5 < 10, a<b, {a b} ok"), out.subList(1, out.size()));
        assertEquals("[VS-Items] » 1 < 2", plain(TextService.parse("{PREFIX} 1 < 2")));
        // Parsing null gives an empty component instead of failing.
        assertEquals(Component.empty(), TextService.parse(null));
    }
}
