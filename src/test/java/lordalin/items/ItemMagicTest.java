/*
 * Drives the cage, dragon sword, cloak, spider grenade and dice aura items through console
 * commands and checks the world afterwards. Each test joins players, takes items by storage slot,
 * fires a skill with use or hit, advances time with ticks and reads results from the blocks, show
 * and block commands. Block counts cover whole boxes, so each expected figure is a sum over the
 * box volume. The helpers at the end cut show output down to what a test compares.
 */
package lordalin.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ItemMagicTest extends PluginTestBase {

    @Test
    void cageBuildsBedrockShellAndRestoresEveryBlockWithChestContents() throws Exception {
        // The chest sits in the east wall of the cage around alice at 0 64 0, so the test can
        // check that a replaced container gets its contents back.
        run("join alice op", "setblock 3 65 -1 CHEST");
        chest(3, 65, -1);
        takeFromStorage("alice", 19);
        assertTrue(run("alice use").contains("alice use: cancelled"));
        // The 7×7×7 box holds 343 blocks: a 5×5×5 hollow of 125 air and 343 − 125 = 218 bedrock in
        // the shell, chest position included.
        assertEquals("blocks: AIR 125, BEDROCK 218", blocks("-3 63 -3 3 69 3"));
        assertEquals("blocks: AIR 125", blocks("-2 64 -2 2 68 2"));
        // The cage lasts 300 ticks: at 299 the shell still stands, and one tick later it is gone.
        ticks(299);
        assertEquals("blocks: AIR 125, BEDROCK 218", blocks("-3 63 -3 3 69 3"));
        ticks(1);
        // Restored, the same 343 blocks read 293 air, a 7×7 floor of 49 stone and the chest.
        assertEquals("blocks: AIR 293, STONE 49, CHEST 1", blocks("-3 63 -3 3 69 3"));
        assertTrue(run("block 3 65 -1").contains("block 3 65 -1 contents 4: DIAMOND x5"));
    }

    @Test
    void cagePushesPlayersInsideAWallTowardTheCentre() throws Exception {
        run("join alice op", "join bob", "join carol", "join dave");
        takeFromStorage("alice", 19);
        // Bob at x = 3 stands in the east wall, carol at z = -3 in the north wall, and dave at x =
        // 2 is inside the hollow.
        run("bob tp 3.5 64 0.5", "carol tp 0.5 64 -2.5", "dave tp 2.5 64 0.5", "alice use");
        String east = show("bob").get(0), north = show("carol").get(0);
        // A player in a wall is pushed toward the centre with some lift, while the other
        // horizontal axis stays 0.00.
        assertTrue(east.matches(".*velocity -0\\.\\d+ 0\\.\\d+ 0\\.00,.*"), east);
        assertTrue(north.matches(".*velocity 0\\.00 0\\.\\d+ 0\\.\\d+,.*"), north);
        assertTrue(show("dave").get(0).contains("velocity 0.00 0.00 0.00"), "inside, not in a wall");
    }

    @Test
    void overlappingCagesRestoreWhicheverExpiresFirst() throws Exception {
        run("join alice op", "setblock 1 64 3 CHEST");
        chest(1, 64, 3);
        editAndReload("items/cage.yml", "Cooldown: 180", "Cooldown: 0");
        takeFromStorage("alice", 19);
        // the older cage expires first: the newer one keeps the shared blocks
        run("alice use");
        ticks(10);
        // The second cage centres on x = 2 and spans -1 to 5, overlapping the first from -1 to 3.
        run("alice tp 2.5 64 0.5", "alice use");
        ticks(290);
        // At 10 + 290 = 300 ticks the first cage expires: the newer one keeps its full shell,
        // while the strip x = -3..-2 that only the first covered, 2×7×7 = 98 blocks, is back to 84
        // air and 14 stone.
        assertEquals("blocks: AIR 125, BEDROCK 218", blocks("-1 63 -3 5 69 3"));
        assertEquals("blocks: AIR 84, STONE 14", blocks("-3 63 -3 -2 69 3"));
        ticks(10);
        // Once both have expired, the 9×7×7 = 441 union box reads 377 air, a 9×7 floor of 63 stone
        // and the chest.
        assertEquals("blocks: AIR 377, STONE 63, CHEST 1", blocks("-3 63 -3 5 69 3"));
        assertTrue(run("block 1 64 3").contains("block 1 64 3 contents 4: DIAMOND x5"));
        // the newer cage expires first
        run("alice tp 0.5 64 0.5", "alice use");
        // Duration is in seconds, so the newer cage gets 5 × 20 = 100 ticks against the older
        // cage's 300.
        editAndReload("items/cage.yml", "Duration: 15", "Duration: 5");
        run("alice tp 2.5 64 0.5", "alice use");
        ticks(100);
        // At 100 ticks the x = -3 wall of the older cage, 7×7 = 49 bedrock, still stands.
        assertEquals("blocks: BEDROCK 49", blocks("-3 63 -3 -3 69 3"));
        ticks(200);
        assertEquals("blocks: AIR 377, STONE 63, CHEST 1", blocks("-3 63 -3 5 69 3"));
        assertTrue(run("block 1 64 3").contains("block 1 64 3 contents 4: DIAMOND x5"));
    }

    @Test
    void cageOverWebsRestoresWhatStoodUnderThemAlsoOnStop() throws Exception {
        run("join alice op", "setblock 1 65 1 WATER");
        takeFromStorage("alice", 16, 19);
        int grenade = id(run("alice use"), "Snowball");
        run(grenade + " land 0 63 1");
        // Webs fill the 3×3×3 cube above the landing point, 27 blocks, including the water block.
        assertEquals("blocks: COBWEB 27", blocks("-1 64 0 1 66 2"));
        run("alice hold 1", "alice use");
        ticks(200);
        assertEquals("blocks: AIR 125, BEDROCK 218", blocks("-3 63 -3 3 69 3"));
        // Stopping the server restores the cage early, and the block under a web comes back as
        // water, not cobweb.
        run("stop");
        assertEquals(Material.WATER, console.server().getWorld().getBlockAt(1, 65, 1).getType());
        assertEquals("blocks: AIR 293, STONE 49, WATER 1", blocks("-3 63 -3 3 69 3"));
    }

    @Test
    void dragonSwordSwapFlipsModeOnceAndItsPearlSkipsDamage() throws Exception {
        run("join alice op");
        takeFromStorage("alice", 20);
        // Both swaps are cancelled but the mode flips only once, so the bar ends on Dragon Pearl.
        assertEquals(List.of("alice swap: cancelled", "alice swap: cancelled"), run("alice swap", "alice swap"));
        List<String> shown = show("alice");
        assertTrue(shown.stream().anyMatch(l -> l.startsWith("alice: inventory 0: NETHERITE_SWORD")));
        assertFalse(shown.stream().anyMatch(l -> l.startsWith("alice: inventory 40:")));
        String bar = actionBar();
        assertTrue(bar.contains("Dragon Pearl</#9933ff></underlined>") && !bar.contains("Dragon Ball</#9933ff></underlined>"), bar);
        int pearl = id(run("alice use"), "EnderPearl");
        List<String> landed = run(pearl + " land 0 63 8");
        // The pearl's own teleport is cancelled, so no pearl damage lands, and the plugin moves
        // alice 0.05 s later to the block centre.
        assertTrue(landed.contains("alice teleport cancelled (ENDER_PEARL)"), landed::toString);
        assertFalse(landed.stream().anyMatch(l -> l.startsWith("alice took")), landed::toString);
        assertTrue(run("wait 0.05").contains("alice teleported to 0.50 64.00 8.50 (PLUGIN)"));
        // After just over half a second, a swap flips the mode again.
        Thread.sleep(520);
        run("alice swap");
        assertTrue(actionBar().contains("Dragon Ball</#9933ff></underlined>"));
    }

    @Test
    void dragonFireballDoesConfiguredDamageButSparesItsShooterAndHisCloud() throws Exception {
        run("join alice op", "join bob");
        takeFromStorage("alice", 20);
        int ball = id(run("alice use"), "DragonFireball");
        // The direct hit and the cloud both harm others, for 6.0 and 4.0, and both are cancelled
        // on the shooter.
        assertEquals(List.of("bob took 6.0 damage (ENTITY_EXPLOSION)", "alice damage cancelled (ENTITY_EXPLOSION)"),
                run(ball + " hit bob", ball + " hit alice"));
        int cloud = id(run(ball + " land 0 63 5"), "AreaEffectCloud");
        ticks(1);
        assertEquals(List.of("alice damage cancelled (MAGIC)", "bob took 4.0 damage (MAGIC)"),
                run(cloud + " hit alice", cloud + " hit bob"));
    }

    @Test
    void cloakAppliesEffectsHidesWearerDropsMonsterTargetsUntilTimeIsUp() throws Exception {
        run("join alice op", "join bob", "join carol", "mob 5 64 5 alice", "mob 6 64 6 bob");
        takeFromStorage("alice", 15);
        run("alice use");
        // The 30 s effects become 600 ticks at their configured levels, and alice is hidden from
        // both other players.
        assertEquals(List.of("alice: effect INVISIBILITY level 1 for 600 ticks", "alice: effect SPEED level 2 for 600 ticks",
                "alice: hidden from bob", "alice: hidden from carol"), extras("alice"));
        List<String> mobs = run("entities");
        // Only the monster that targeted alice loses its target.
        assertTrue(mobs.stream().anyMatch(l -> l.endsWith("Monster at 5.50 64.00 5.50 targeting nobody")), mobs::toString);
        assertTrue(mobs.stream().anyMatch(l -> l.endsWith("Monster at 6.50 64.00 6.50 targeting bob")), mobs::toString);
        ticks(599);
        assertTrue(extras("alice").contains("alice: hidden from bob"));
        ticks(1);
        assertEquals(List.of(), extras("alice"));
    }

    @Test
    void cloakEffectStringsSkipBadEntriesAndQuitUncloaksAtOnce() throws Exception {
        run("join alice op", "join bob");
        Player alice = console.server().getPlayer("alice");
        editAndReload("items/invisibility_cloak.yml", "Cooldown: 90", "Cooldown: 0");
        // Only SPEED:3:5 is well formed: BOGUS is no effect type, x is no number and SLOWNESS:1
        // has no duration, so each of those is skipped.
        editAndReload("items/invisibility_cloak.yml", "Effects:\n    - INVISIBILITY:1:30\n    - SPEED:2:30",
                "Effects: [ \"SPEED:3:5\", \"BOGUS:1:5\", \"JUMP_BOOST:x:5\", \"SLOWNESS:1\" ]");
        takeFromStorage("alice", 15);
        run("alice use");
        // 5 s gives 100 ticks, yet the hiding still lasts 600 ticks, independent of the effect
        // durations.
        assertEquals(List.of("alice: effect SPEED level 3 for 100 ticks", "alice: hidden from bob"), extras("alice"));
        ticks(599);
        assertEquals(List.of("alice: hidden from bob"), extras("alice"));
        ticks(1);
        assertEquals(List.of(), extras("alice"));
        // Quitting while cloaked makes alice visible to bob again and strips her effects at once.
        run("alice use", "quit alice");
        assertTrue(console.server().getPlayer("bob").canSee(alice));
        assertTrue(alice.getActivePotionEffects().isEmpty());
    }

    @Test
    void spiderGrenadeIsUsedUpAndFillsOnlyAirAndFluidsWithWebsUntilTheDuration() throws Exception {
        run("join alice op", "setblock 1 65 5 WATER", "setblock -1 66 4 LAVA", "setblock 0 64 5 DIRT");
        takeFromStorage("alice", 16);
        int grenade = id(run("alice use"), "Snowball");
        assertFalse(show("alice").stream().anyMatch(l -> l.contains("Spider Grenade")));
        run(grenade + " land 0 63 5");
        // 26 webs fill the air, water and lava of the 27-block cube, and the dirt stays.
        assertEquals("blocks: DIRT 1, COBWEB 26", blocks("-1 64 4 1 66 6"));
        assertEquals("blocks: AIR 73, STONE 25, DIRT 1, COBWEB 26", blocks("-2 63 3 2 67 7"));
        ticks(199);
        assertEquals("blocks: DIRT 1, COBWEB 26", blocks("-1 64 4 1 66 6"));
        ticks(1);
        // At 200 ticks the webs go and the water and lava return, leaving 73 + 24 = 97 air.
        assertEquals("blocks: AIR 97, STONE 25, DIRT 1, WATER 1, LAVA 1", blocks("-2 63 3 2 67 7"));
    }

    @Test
    void diceAuraShufflesHotbarThenWholeInventoryOfOthersInTheBoxOnly() throws Exception {
        run("join alice op", "join bob", "join carol");
        takeFromStorage("alice", 11, 13);
        for (String m : "DIRT STONE COBBLESTONE GRASS_BLOCK DIAMOND APPLE BREAD EGG LEATHER ELYTRA LIME_DYE".split(" ")) {
            run("give bob " + m, "give carol " + m, "give alice " + m);
        }
        // Bob at 9.5 9.5 is inside the aura box, and carol at 11.5 0.5 is outside it.
        run("bob tp 9.5 64 9.5", "carol tp 11.5 64 0.5");
        List<String> alice = inv("alice"), bob = inv("bob"), carol = inv("carol");
        run("alice use");
        List<String> hot = inv("bob");
        // The hotbar aura moves only bob's slots 0..8: the same items in a changed order, with
        // slots 9 and 10 untouched.
        assertEquals(bob.subList(9, 11), hot.subList(9, 11));
        assertEquals(items(bob.subList(0, 9)), items(hot.subList(0, 9)));
        assertNotEquals(bob, hot);
        run("alice hold 1", "alice use");
        List<String> all = inv("bob");
        assertEquals(items(bob), items(all));
        // The inventory aura can move an item past slot 10, and bob still keeps the same items.
        assertTrue(all.stream().anyMatch(l -> Integer.parseInt(l.split(":")[0]) > 10), all::toString);
        assertEquals(alice, inv("alice"));
        assertEquals(carol, inv("carol"));
    }

    private void chest(int x, int y, int z) {
        console.server().getWorld().getBlockAt(x, y, z).getInventory().setItem(4, new ItemStack(Material.DIAMOND, 5));
    }

    private String blocks(String box) {
        return run("blocks " + box).get(0);
    }

    private List<String> show(String player) {
        return run("show " + player);
    }

    /** The effects and hiding lines of show. */
    private List<String> extras(String player) {
        return show(player).stream().filter(l -> l.contains(": effect ") || l.contains(": hidden from ")).toList();
    }

    /** Inventory lines as "slot: item". */
    private List<String> inv(String player) {
        String prefix = player + ": inventory ";
        return show(player).stream().filter(l -> l.startsWith(prefix)).map(l -> l.substring(prefix.length())).toList();
    }

    private static List<String> items(List<String> slots) {
        // Drops the slot number before the first space and sorts, so lists holding the same items
        // in any order compare equal.
        return slots.stream().map(l -> l.substring(l.indexOf(' ') + 1)).sorted().toList();
    }

    private String actionBar() {
        ticks(5);
        // Five ticks let the bar refresh, and the newest alice action bar line in out is taken.
        List<String> bars = out.stream().filter(l -> l.startsWith("alice actionbar: ")).toList();
        return bars.get(bars.size() - 1);
    }

}
