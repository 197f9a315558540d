/*
 * Checks the menus by reading the view lines of show alice after each click and comparing them
 * with the fixed item order in ORDER and SLOTS. manage opens Settings and clicks its Items button
 * at slot 13. In Manage Items, slot 10 toggles the first item, 51 goes back without keeping the
 * edit, and 52 keeps it in the per-player pendingStatuses session and reopens Settings, whose slot
 * 43 writes the statuses to the item files and reloads. Several tests edit the YAML in the plugin
 * folder and reload before joining, so the menus are built from the edited files.
 */
package lordalin.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import lordalin.items.managers.ManagerGui;

/** The /items command, the three menus, their guards and the per-player edit sessions. */
class MenuJobsTest extends PluginTestBase {
    /**
     * ORDER[i] is the item id expected at menu slot SLOTS[i], a fixed order rather than the
     * alphabetical order of the files.
     */
    static final String[] ORDER = {"GRAPPLING_HOOK", "HOTBAR_DICE_AURA", "HOTBAR_DICE_HIT", "INVENTORY_DICE_AURA",
            "INVENTORY_DICE_HIT", "INVISIBILITY_CLOAK", "SPIDER_GRENADE", "CAGE", "DRAGON_SWORD", "GOLDEN_EGG",
            "INFINITY_PEARL", "INFINITY_FIREWORK"};
    static final int[] SLOTS = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23};
    static final String SAVED = "alice chat: [VS-Items] » Configuration reloaded!";

    /** What `show alice` prints for that slot of the open view ("" when empty). */
    private String view(int slot) {
        String p = "alice: view " + slot + ": ";
        return run("show alice").stream().filter(l -> l.startsWith(p)).findFirst().orElse("");
    }

    private Path items(String file) {
        return folder.resolve("plugins/VSItems/items/" + file);
    }

    /** Settings, then its Items button. */
    private List<String> manage() throws InterruptedException {
        run("alice /items settings");
        return clickAfterGuard("alice", 13);
    }

    private void assertOrder() {
        for (int i = 0; i < 12; i++) {
            String l = view(SLOTS[i]);
            // The dragon sword carries a second tag, its mode, starting at 0.
            String mode = ORDER[i].equals("DRAGON_SWORD") ? ", vsitems:dragon_sword_mode=0" : "";
            assertTrue(l.endsWith("{vsitems:custom_item_id=VS_" + ORDER[i] + mode + "}"), l);
        }
    }

    @Test
    void rootCommandUsageOrUnknown() {
        run("join alice op", "join bob");
        // An op gets the usage message, while for bob without op the command and its subcommands
        // are unknown.
        assertTrue(run("alice /items").contains("alice chat: [VS-Items] » Incorrect command usage."));
        assertEquals(List.of("bob chat: Unknown or incomplete command: items"), run("bob /items"));
        assertTrue(run("bob /items storage").get(0).startsWith("bob chat: Unknown or incomplete command"));
    }

    @Test
    void settingsOpensManageItemsInFixedOrderWithStatus() throws Exception {
        assertTrue(run("/items settings").contains("console chat: [VS-Items] The command is not available in the console."));
        run("join alice op");
        assertTrue(run("alice /items settings").contains("alice opened: Settings (54 slots)"));
        assertTrue(view(13).contains("DIAMOND_SWORD x1 \"Item Configuration\""));
        assertTrue(view(43).contains("LIME_DYE x1 \"Save settings\""));
        assertTrue(clickAfterGuard("alice", 13).contains("alice opened: Manage Items (54 slots)"));
        assertOrder();
        for (int s : SLOTS) assertTrue(view(s).contains(" | | Status: Enabled | "));
        assertTrue(view(10).contains("FISHING_ROD x1 \"Grappling Hook\" | | Ability: Pull | "));
        // Slot 24, after the twelve items, is empty.
        assertEquals("", view(24));
    }

    @Test
    void toggleBackSaveToMemoryAndSaveSettings() throws Exception {
        run("join alice op");
        manage();
        List<String> l = clickAfterGuard("alice", 10);
        // Toggling slot 10 plays a click and redraws the menu with only that item disabled.
        assertTrue(l.contains("alice sound: UI_BUTTON_CLICK") && l.contains("alice opened: Manage Items (54 slots)"));
        assertTrue(view(10).contains("Status: Disabled"));
        assertTrue(view(11).contains("Status: Enabled"));
        // a border pane and an empty slot do nothing
        assertEquals(List.of("alice click 0: cancelled"), clickAfterGuard("alice", 0));
        assertEquals(List.of("alice click 24: cancelled"), clickAfterGuard("alice", 24));
        // Back drops the edit
        assertTrue(clickAfterGuard("alice", 51).contains("alice opened: Settings (54 slots)"));
        clickAfterGuard("alice", 13);
        assertTrue(view(10).contains("Status: Enabled"));
        // Save to memory keeps it, also after ticks pass with the next menu open
        clickAfterGuard("alice", 10);
        l = clickAfterGuard("alice", 52);
        assertTrue(l.contains("alice opened: Settings (54 slots)") && l.contains("alice sound: ENTITY_EXPERIENCE_ORB_PICKUP"));
        ticks(2);
        clickAfterGuard("alice", 13);
        ticks(2);
        assertTrue(view(10).contains("Status: Disabled"));
        // each redraw adds the Status line to a copy of the cached stack, so it shows once
        assertEquals(1, view(10).split("Status:", -1).length - 1, view(10));
        clickAfterGuard("alice", 52);
        // Save to memory changes no file, so the YAML still says enabled until Settings slot 43
        // saves.
        assertTrue(Files.readString(items("grappling_hook.yml")).contains("Status: enabled"));
        l = clickAfterGuard("alice", 43);
        assertTrue(l.containsAll(List.of("alice closed: Settings", SAVED, "alice sound: ENTITY_PLAYER_LEVELUP")), l.toString());
        assertTrue(Files.readString(items("grappling_hook.yml")).contains("Technical:\n  Status: disabled"));
        // Untouched items are written as enabled too.
        assertTrue(Files.readString(items("cage.yml")).contains("Technical:\n  Status: enabled"));
        // the disabled item is gone from the storage
        run("alice /items storage");
        // With the hook disabled, the remaining items move up, so slot 10 now holds the Hotbar
        // Cube.
        assertTrue(view(10).contains("\"Hotbar Cube\""));
        assertFalse(run("show alice").stream().anyMatch(s -> s.contains("FISHING_ROD")));
    }

    @Test
    void storageGivesTaggedCopy() throws Exception {
        // ModelData 5 must reach the given stack together with the id tag.
        editAndReload("items/grappling_hook.yml", "ModelData: 0", "ModelData: 5");
        run("join alice op");
        assertTrue(run("alice /items storage").contains("alice opened: Item Storage (54 slots)"));
        assertOrder();
        assertTrue(clickAfterGuard("alice", 10).contains("alice chat: [VS-Items] » Item received: Grappling Hook"));
        String got = run("show alice").stream().filter(s -> s.startsWith("alice: inventory 0: ")).findFirst().orElse("");
        assertTrue(got.contains("FISHING_ROD x1 \"Grappling Hook\"") && got.endsWith("model data 5 {vsitems:custom_item_id=VS_GRAPPLING_HOOK}"), got);
        // The storage slot keeps its item after one is given away.
        assertTrue(view(10).contains("FISHING_ROD"));
    }

    private void assertGuards() throws InterruptedException {
        // Raw slots 54 and 89 belong to the player inventory below the 54-slot menu; clicks there
        // are cancelled, as is a drag that touches menu slot 53, while a drag over 54..89 alone is
        // allowed.
        for (int s : new int[]{54, 89}) assertEquals(List.of("alice click " + s + ": cancelled"), clickAfterGuard("alice", s));
        assertEquals(List.of("alice drag [53, 54]: cancelled"), run("alice drag 53 54"));
        assertEquals(List.of("alice drag [54, 89]: allowed"), run("alice drag 54 89"));
    }

    @Test
    void guardsCancelClicksAndDragsAndThrottle() throws Exception {
        run("join alice op", "give alice STONE 64");
        run("alice /items settings");
        assertGuards();
        clickAfterGuard("alice", 13);
        assertGuards();
        run("alice /items storage");
        assertGuards();
        List<String> l = clickAfterGuard("alice", 10);
        // A click sent straight with run right after another is throttled, so only one item is
        // received, and clickAfterGuard on 11 then goes through.
        l.addAll(run("alice click 11"));
        assertEquals(1, l.stream().filter(s -> s.contains("Item received")).count(), l.toString());
        assertTrue(l.contains("alice click 11: cancelled"));
        assertTrue(clickAfterGuard("alice", 11).contains("alice chat: [VS-Items] » Item received: Hotbar Cube"));
    }

    @Test
    void sessionDroppedOnCloseAndQuit() throws Exception {
        run("join alice op");
        manage();
        clickAfterGuard("alice", 10);
        // Closing the menu drops the unsaved toggle, so the reopened menu shows Enabled.
        run("alice close");
        ticks(1);
        manage();
        assertTrue(view(10).contains("Status: Enabled"));
        clickAfterGuard("alice", 10);
        clickAfterGuard("alice", 52);
        Map<UUID, ?> sessions = plugin.getManagerGui().pendingStatuses;
        UUID id = console.server().getPlayer("alice").getUniqueId();
        // The kept edit sits in pendingStatuses under the player's UUID until quitting removes it.
        assertTrue(sessions.containsKey(id));
        run("quit alice");
        assertFalse(sessions.containsKey(id));
    }

    @Test
    void playerReloadConfirmsAndClosesMenusInBatches() throws Exception {
        for (int i = 0; i < 26; i++) run("join p" + i + " op", "p" + i + " /items storage");
        run("join alice op", "alice /items reload");
        List<String> l = tickUntil("Configuration reloaded");
        assertTrue(l.containsAll(List.of("console chat: [VS-Items] » Configuration reloaded!", SAVED)), l.toString());
        // The reload answers both the console and alice and closes no menu on that tick; the 26
        // open storage menus then close 25 on the next tick and the last one a tick later.
        assertFalse(l.stream().anyMatch(s -> s.contains(" closed: ")));
        assertEquals(25, closedOnNextTick());
        assertEquals(1, closedOnNextTick());
    }

    private long closedOnNextTick() {
        // Counts the storage menus closed during exactly one tick, from the out lines added
        // meanwhile.
        int from = out.size();
        ticks(1);
        return out.subList(from, out.size()).stream().filter(s -> s.endsWith(" closed: Item Storage")).count();
    }

    @Test
    void editedPatternMapsSlots() throws Exception {
        Path inv = folder.resolve("plugins/VSItems/inventory.yml");
        String re = "Pattern:\n(  - .*\n)+";
        // The first Pattern list becomes the single settings row X I V and the second a single
        // manage row, so both menus have 9 slots: Items at 1 and Save settings at 2, then items at
        // 0..2, a border at 3 and Save to memory at 8.
        Files.writeString(inv, Files.readString(inv).replaceFirst(re, "Pattern: [X I V]\n")
                .replaceFirst(re, "Pattern: [O O O X X X X B S]\n"));
        reload();
        run("join alice op");
        assertTrue(run("alice /items settings").contains("alice opened: Settings (9 slots)"));
        assertTrue(clickAfterGuard("alice", 1).contains("alice opened: Manage Items (9 slots)"));
        assertTrue(view(0).endsWith("VS_GRAPPLING_HOOK}") && view(2).endsWith("VS_HOTBAR_DICE_HIT}"));
        assertTrue(view(3).contains("RED_STAINED_GLASS_PANE"));
        clickAfterGuard("alice", 0);
        assertTrue(clickAfterGuard("alice", 8).contains("alice opened: Settings (9 slots)"));
        assertTrue(clickAfterGuard("alice", 2).contains(SAVED));
        assertTrue(Files.readString(items("grappling_hook.yml")).contains("Status: disabled"));
        ManagerGui gui = plugin.getManagerGui();
        // Tokens map to row × 9 + column, so "A B" gives 0 and 1 and "C" on the second row gives
        // 9; seven full rows stop at 54 entries, which is six rows.
        assertEquals(Map.of(0, "A", 1, "B", 9, "C"), gui.parsePatternCustom(List.of("A B", "C")));
        assertEquals(54, gui.parsePatternCustom(Collections.nCopies(7, "X X X X X X X X X")).size());
    }

    @Test
    void unknownIdsLastAndToggleWithoutSession() throws Exception {
        // An item file missing from the fixed order, copied from the cage, is placed after the
        // twelve, at slot 24.
        Files.copy(items("cage.yml"), items("zz_custom.yml"));
        reload();
        run("join alice op");
        manage();
        assertOrder();
        assertTrue(view(24).endsWith("{vsitems:custom_item_id=VS_ZZ_CUSTOM}"));
        run("alice close");
        ticks(1);
        // Opening Manage Items directly skips Settings, so no session exists, and a toggle click
        // is cancelled with the status unchanged.
        plugin.getManagerGui().openSettingsItemsGui(console.server().getPlayer("alice"));
        assertEquals(List.of("alice click 10: cancelled"), clickAfterGuard("alice", 10));
        assertTrue(view(10).contains("Status: Enabled"));
    }
}
