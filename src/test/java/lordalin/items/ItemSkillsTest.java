/*
 * Exercises the use and hit skills of the grappling hook, golden egg, infinity pearl, infinity
 * firework and dice-on-hit items, along with the action bar, disabled items, interactable blocks
 * and block placement. Each test starts with items, which joins alice as op plus bob and gives
 * alice the listed storage slots, the first landing in hotbar slot 0 and the second in slot 1.
 * Results are read from show, entities and the out log, and for fall immunity and cooldowns
 * straight from player metadata and the item manager. Where a test needs repeated uses, it sets
 * the cooldown to 0 with editAndReload.
 */
package lordalin.items;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.TreeMap;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ItemSkillsTest extends PluginTestBase {

    /** Distinct items, so a shuffle shows. */
    private static final String[] LOOT = {"STONE", "DIRT", "GRASS_BLOCK", "COBBLESTONE", "BEDROCK", "COBWEB", "CHEST",
            "BARREL", "OAK_FENCE", "OAK_STAIRS", "LEATHER", "DIAMOND", "APPLE"};

    /** alice (op) and bob join; alice takes the items at these storage slots. */
    private void items(int... slots) throws InterruptedException {
        run("join alice op", "join bob");
        takeFromStorage("alice", slots);
    }

    private String show(String player) {
        return String.join("\n", run("show " + player));
    }

    private String entities() {
        return String.join("\n", run("entities"));
    }

    /** Slot to item, as printed by show. */
    private TreeMap<Integer, String> inv(String player) {
        TreeMap<Integer, String> slots = new TreeMap<>();
        String prefix = player + ": inventory ";
        for (String l : run("show " + player))
            if (l.startsWith(prefix)) slots.put(Integer.valueOf(l.substring(prefix.length(), l.indexOf(':', prefix.length()))), l.substring(l.indexOf(':', prefix.length()) + 2));
        return slots;
    }

    @Test
    void actionBarShowsSkillReadyCooldownAndClearsOnce() throws Exception {
        items(10, 23);
        run("alice hold 0");
        ticks(5);
        // Holding a ready skill shows a green Ready mark.
        assertTrue(out.contains("alice actionbar: <#00ffff>🎣 Pull</#00ffff> <dark_gray>: <green>✔ Ready"), out.toString());
        run("alice use");
        // 75 s rounded up from what is left: minutes and seconds
        assertTrue(String.join("\n", tickUntil("actionbar")).contains("<dark_gray>: <red>⌚ 01:15"));
        run("alice hold 1", "alice glide on", "alice use");
        // under a minute: plain seconds
        assertTrue(String.join("\n", tickUntil("actionbar")).contains("🚀 Firework</#ff0000> <dark_gray>: <red>⌚ 10"));
        run("alice hold 5");
        int from = out.size();
        // Over 40 ticks on an empty slot, the bar is cleared exactly once, not on every tick.
        ticks(40);
        assertEquals(List.of("alice actionbar cleared"), out.subList(from, out.size()));
    }

    @Test
    void grapplingHookLaunchesAlongLookAndCancelsOneFall() throws Exception {
        items(10);
        // Yaw 90 faces -x, so the launch goes along -x with an upward 0.65.
        run("alice tp 0.5 64 0.5 90 0");
        assertEquals(List.of("alice use: cancelled"), run("alice use"));
        assertTrue(show("alice").contains("velocity -2.80 0.65 0.00"));
        Player alice = plugin.getServer().getPlayer("alice");
        // HOOK_NO_FALL holds an end time in milliseconds, so the time left must fall within the 10
        // s window.
        long left = alice.getMetadata("HOOK_NO_FALL").getFirst().asLong() - System.currentTimeMillis();
        assertTrue(left > 9000 && left <= 10000, "immunity lasts 10 s: " + left);
        // The immunity absorbs one fall only, and the next one hurts.
        assertEquals(List.of("alice damage cancelled (FALL)"), run("alice fall 3"));
        assertEquals(List.of("alice took 3.0 damage (FALL)"), run("alice fall 3"));
        // looking up, during the cooldown: no new launch, no new immunity
        run("alice tp 0.5 64 0.5 0 -90", "alice use");
        assertTrue(show("alice").contains("velocity -2.80 0.65 0.00"));
        assertEquals(List.of("alice took 3.0 damage (FALL)"), run("alice fall 3"));
    }

    @Test
    void goldenEggUsesOneNeverHatchesAndSwapsPlaces() throws Exception {
        // Two eggs from slot 21 stack in hotbar slot 0, so one left shows that the throw used one.
        items(21, 21);
        run("bob tp 5.5 64 5.5");
        List<String> used = run("alice use");
        assertTrue(used.contains("alice use: cancelled"), used.toString());
        int egg = id(used, "Egg");
        // The egg spawns at alice's eye height, 65.62.
        assertTrue(entities().contains("#" + egg + " Egg at 0.50 65.62 0.50 shot by alice"));
        assertTrue(show("alice").contains("inventory 0: EGG x1 \"Golden Egg\""));
        List<String> landed = run(egg + " land bob");
        // Landing on bob never hatches a chick and swaps the two players' positions.
        assertTrue(landed.contains("Egg #" + egg + " hatching: false"), landed.toString());
        assertTrue(show("alice").contains("alice: at 5.50 64.00 5.50"));
        assertTrue(show("bob").contains("bob: at 0.50 64.00 0.50"));
        // a second egg during the cooldown is not thrown
        assertFalse(String.join("\n", run("alice use")).contains("spawned"));
    }

    @Test
    void infinityPearlTeleportsWithoutDamageOrUsingUp() throws Exception {
        items(22);
        // Cooldown 0 lets two pearls fly at once.
        editAndReload("items/infinity_pearl.yml", "Cooldown: 60", "Cooldown: 0");
        // two pearls in flight: each teleport skips the pearl damage
        int first = id(run("alice use"), "EnderPearl"), second = id(run("alice use"), "EnderPearl");
        assertTrue(entities().contains("#" + first + " EnderPearl at 0.50 65.62 0.50 shot by alice"));
        // The pearl stack stays at one after throwing.
        assertTrue(show("alice").contains("inventory 0: ENDER_PEARL x1 \"Infinite Pearl\""));
        run(first + " land 3 63 3");
        ticks(1);
        assertTrue(show("alice").contains("alice: at 3.50 64.00 3.50"));
        List<String> landed = run(second + " land 9 63 9");
        ticks(1);
        assertTrue(landed.contains("alice teleport cancelled (ENDER_PEARL)"), landed.toString());
        // The plugin makes the second teleport itself, to 9.50 64.00 9.50, and no damage line
        // appears.
        assertTrue(out.contains("alice teleported to 9.50 64.00 9.50 (PLUGIN)"));
        assertFalse(String.join("\n", out).contains("damage"));
        // skill cooldown 60 s: vanilla pearl cooldown 1200 ticks, no second pearl
        editAndReload("items/infinity_pearl.yml", "Cooldown: 0", "Cooldown: 60");
        id(run("alice use"), "EnderPearl");
        // 60 s × 20 = 1200 ticks of vanilla pearl cooldown.
        assertTrue(show("alice").contains("alice: cooldown ENDER_PEARL 1200 ticks"));
        assertFalse(String.join("\n", run("alice use")).contains("spawned"));
    }

    @Test
    void infinityFireworkOnlyWhileGlidingWithClampedPower() throws Exception {
        items(23);
        editAndReload("items/infinity_firework.yml", "Cooldown: 10", "Cooldown: 0");
        run("alice use");
        // Without gliding, no firework spawns.
        assertFalse(entities().contains("Firework"));
        run("alice glide on");
        // the configured power, clamped to 1..3
        String was = "Power: 3";
        for (int[] power : new int[][]{{2, 2}, {7, 3}, {0, 1}}) {
            // Arguments are evaluated left to right, so the old line is passed before was is set
            // to the new one; powers 2, 7 and 0 clamp to 2, 3 and 1.
            editAndReload("items/infinity_firework.yml", was, was = "Power: " + power[0]);
            int fw = id(run("alice use"), "Firework");
            assertTrue(entities().contains("#" + fw + " Firework at 0.50 64.00 0.50 power " + power[1] + " attached to alice"));
        }
    }

    @Test
    void diceOnHitShuffleVictimKeepDamageAndCooldown() throws Exception {
        items(12, 14);
        for (String m : LOOT) run("give bob " + m);
        TreeMap<Integer, String> before = inv("bob");
        // hotbar dice: only slots 0..8 move
        assertEquals(List.of("bob took 1.0 damage (ENTITY_ATTACK)"), run("alice hit bob"));
        TreeMap<Integer, String> hotbar = inv("bob");
        assertNotEquals(before, hotbar);
        // Bob's 13 items fill slots 0..12, so slots 9 and up must not move, and the sorted values
        // show nothing was lost.
        assertEquals(before.subMap(9, 36), hotbar.subMap(9, 36));
        assertEquals(before.values().stream().sorted().toList(), hotbar.values().stream().sorted().toList());
        run("alice hit bob");
        // A second hit within the cooldown leaves the inventory as it was.
        assertEquals(hotbar, inv("bob"));
        // inventory dice has its own cooldown and moves the whole inventory
        run("alice hold 1");
        assertEquals(List.of("bob took 1.0 damage (ENTITY_ATTACK)"), run("alice hit bob"));
        TreeMap<Integer, String> whole = inv("bob");
        // The whole-inventory dice changes slots 9 and up as well.
        assertNotEquals(hotbar.subMap(9, 36), whole.subMap(9, 36));
        assertEquals(before.values().stream().sorted().toList(), whole.values().stream().sorted().toList());
        run("alice hit bob");
        assertEquals(whole, inv("bob"));
    }

    @Test
    void disabledItemsFireNoSkill() throws Exception {
        items(10, 14);
        for (String m : LOOT) run("give bob " + m);
        run("alice /items settings");
        // Settings slot 13 opens Manage Items, slots 10 and 14 disable the grappling hook and the
        // inventory dice hit, 52 keeps the edit and 43 saves it.
        for (int s : new int[]{13, 10, 14, 52, 43}) clickAfterGuard("alice", s);
        ticks(5);
        assertTrue(out.contains("alice actionbar: <red>The abilities of this item are disabled"), out.toString());
        // A disabled item lets the vanilla use through and gives no launch.
        assertEquals(List.of("alice use: allowed"), run("alice use"));
        assertTrue(show("alice").contains("velocity 0.00 0.00 0.00"));
        TreeMap<Integer, String> before = inv("bob");
        run("alice hold 1");
        assertEquals(List.of("bob took 1.0 damage (ENTITY_ATTACK)"), run("alice hit bob"));
        // The hit still hurts but shuffles nothing.
        assertEquals(before, inv("bob"));
    }

    @Test
    void interactableBlocksNeedSneakingAndQuitClearsCooldowns() throws Exception {
        items(10, 14);
        editAndReload("items/grappling_hook.yml", "Cooldown: 75", "Cooldown: 0");
        run("setblock 0 64 3 CHEST", "setblock 1 64 3 OAK_FENCE");
        // Using the hook on a chest is allowed and does not launch, because the cooldown of 0 is
        // not what stops it.
        assertEquals(List.of("alice use: allowed"), run("alice use 0 64 3"));
        assertTrue(show("alice").contains("velocity 0.00 0.00 0.00"));
        // Using it on the fence launches along +z.
        run("alice use 1 64 3");
        assertTrue(show("alice").contains("0.00 0.65 2.80, holding"));
        run("alice tp 0.5 64 0.5 90 0", "alice sneak on");
        // Sneaking makes the hook fire even when used on the chest.
        assertEquals(List.of("alice use: cancelled"), run("alice use 0 64 3"));
        assertTrue(show("alice").contains("velocity -2.80 0.65 0.00"));
        // quitting drops the cooldowns still running
        run("alice hold 1", "alice hit bob");
        Player alice = plugin.getServer().getPlayer("alice");
        // The cooldown key is the item id followed by _Skill-1, and quitting brings it to 0.
        assertTrue(plugin.getManagerItems().getCooldownRemaining(alice, "VS_INVENTORY_DICE_HIT_Skill-1") > 0);
        run("quit alice");
        assertEquals(0, plugin.getManagerItems().getCooldownRemaining(alice, "VS_INVENTORY_DICE_HIT_Skill-1"));
    }

    @Test
    void customItemsCannotBePlaced() throws Exception {
        items(19);
        run("give alice DIRT");
        // The cage item is a spawner, and its placement is cancelled, while plain dirt places.
        assertEquals(List.of("alice place SPAWNER: cancelled"), run("alice place 2 64 2"));
        assertTrue(run("block 2 64 2").contains("block 2 64 2: AIR"));
        assertTrue(show("alice").contains("inventory 0: SPAWNER x1 \"Imprisonment Cage\""));
        run("alice hold 1");
        assertEquals(List.of("alice place DIRT: allowed"), run("alice place 2 64 2"));
        assertTrue(run("block 2 64 2").contains("block 2 64 2: DIRT"));
    }
}
