/*
 * Loads custom item definitions from the .yml files in an "items" subfolder of the data folder
 * into a map keyed by an id taken from each file name. load() is the entry point: it clears the
 * map, writes a set of twelve built-in item files when the folder is missing or holds no .yml
 * files, then parses every .yml file through loadFile. loadFile binds an okaeri config that uses
 * block-style YAML and the custom serializers. generateDefaults builds each default with
 * createBase and createSkill and writes it through saveDefault, which also goes through loadFile,
 * so generated files use the same configurer that later reads them. The map is shared state that
 * getLoadedItems hands out directly and that only load refills.
 */
package lordalin.items.configs;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import lordalin.items.data.DataCustomItem;
import lordalin.items.serdes.CustomDataSerializers;
import lordalin.items_libs.eu.okaeri.configs.ConfigManager;
import lordalin.items_libs.eu.okaeri.configs.serdes.commons.SerdesCommons;
import lordalin.items_libs.eu.okaeri.configs.yaml.snakeyaml.YamlSnakeYamlConfigurer;
import lordalin.items_libs.org.snakeyaml.DumperOptions;
import lordalin.items_libs.org.snakeyaml.Yaml;

public class ConfigItems {

    /**
     * Directory named items under the data folder given to the constructor; every item file is
     * read from here and every generated default is written here, and only names ending in .yml
     * are listed.
     */
    private final File itemsFolder;
    private final Logger logger;

    /**
     * Item configs keyed by the VS_-prefixed id derived from the file name; this one instance is
     * cleared and refilled by each load call and returned as-is by getLoadedItems.
     */
    private final Map<String, DataCustomItem> loadedItems = new HashMap<>();

    public ConfigItems(File dataFolder, Logger logger) {
        this.itemsFolder = new File(dataFolder, "items");
        this.logger = logger;
    }

    /**
     * Rebuilds loadedItems from disk. Clearing first means an item whose file was deleted
     * disappears on reload, and a file that fails to parse leaves its id absent instead of keeping
     * a stale entry.
     */
    public void load() {
        loadedItems.clear();

        // A missing folder is created and seeded before listing, so the first run finds the twelve
        // written files and skips the second seeding branch below; if mkdirs fails, only a warning
        // is logged and generation is still attempted.
        if (!itemsFolder.exists()) {
            if (!itemsFolder.mkdirs()) logger.warning("Failed to create the items configuration folder!");
            generateDefaults();
        }

        File[] files = itemsFolder.listFiles((dir, name) -> name.endsWith(".yml"));

        // listFiles gives null when the path cannot be listed as a directory and an empty array
        // when no .yml file exists; both cases seed the defaults and list again, so deleting every
        // item file brings the built-ins back on the next load. generateDefaults runs outside the
        // per-file try, so an exception while writing a default propagates out of load.
        if (files == null || files.length == 0) {
            generateDefaults();
            files = itemsFolder.listFiles((dir, name) -> name.endsWith(".yml"));
        }

        // The second listing can still be null, in which case the map stays empty.
        if (files != null) {
            for (File file : files) {
                // Each file is parsed inside its own try, so a malformed file only logs its name
                // and the remaining files still load.
                try {
                    DataCustomItem config = loadFile(file);
                    // The item id comes from the file name and always carries the VS_ prefix
                    String rawName = file.getName().replace(".yml", "").toUpperCase();
                    // Example: grappling_hook.yml becomes GRAPPLING_HOOK and then
                    // VS_GRAPPLING_HOOK, while vs_cage.yml becomes VS_CAGE and is kept as is.
                    // Since cage.yml and vs_cage.yml both give VS_CAGE, two files can produce one
                    // key, and the entry put last replaces the earlier one.
                    String id = rawName.startsWith("VS_") ? rawName : "VS_" + rawName;

                    // A file without an item section is skipped. The derived id overwrites the id
                    // read from the file, in memory only, so the file name and not the stored id
                    // decides the map key.
                    if (config.item != null) {
                        config.item.id = id;
                        loadedItems.put(id, config);
                    }
                } catch (Exception e) {
                    logger.severe("Error while loading the file: " + file.getName());
                }
            }
        }
    }

    /**
     * Builds an okaeri config bound to the given file: SnakeYAML writes block-style mappings and
     * lists, and the commons serdes plus four custom serializers handle the nested technical,
     * item, skill and action bar types. saveDefaults runs before load so that a file which does
     * not exist yet is first written from the DataCustomItem field defaults and can then be read;
     * saveDefault relies on this to create new files.
     */
    private DataCustomItem loadFile(File file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setPrettyFlow(false);

        return ConfigManager.create(DataCustomItem.class, it -> {
            it.withConfigurer(new YamlSnakeYamlConfigurer(new Yaml(options)), new SerdesCommons());
            it.withSerdesPack(registry -> {
                registry.register(new CustomDataSerializers.TechnicalDataSerializer());
                registry.register(new CustomDataSerializers.ItemDataSerializer());
                registry.register(new CustomDataSerializers.SkillDataSerializer());
                registry.register(new CustomDataSerializers.ActionBarDataSerializer());
            });

            it.withBindFile(file);
            it.saveDefaults();
            it.load(true);
        });
    }

    /**
     * Writes the twelve built-in items, each to a file named after its id without the VS_ prefix,
     * so load derives the same id back, e.g. VS_CAGE goes to cage.yml. Each item follows one
     * pattern: createBase for item, technical and action bar data, createSkill values put under
     * Skill-1 (plus Skill-2 for the sword), then saveDefault. Lore lines are fixed text, not
     * computed from skill values, so changing a cooldown, radius or duration here also means
     * editing the matching lore line.
     */
    private void generateDefaults() {
        DataCustomItem hook = createBase("VS_GRAPPLING_HOOK", "FISHING_ROD", "<gradient:#00FFFF:#0066FF>Grappling Hook</gradient>", 0,
                "<Skill-1> <dark_gray>: <Skill-1_time>",
                "<red>The abilities of this item are disabled</red>",
                "<green>✔ Ready</green>",
                "<red>⌚ <time></red>",
                List.of(
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability: <#00FFFF>Pull",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Launch yourself in the targeted direction",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Gain temporary immunity to fall damage",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability cooldown:</gray> <#00FFFF>75 seconds",
                        "",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Click</gray> <#00FFFF>RMB<gray>, to activate the ability"
                )
        );
        // Arguments follow createSkill's order: cooldown 75 matches the lore's 75 seconds, radius,
        // duration and power are 0, and strength 2.8 is the only other nonzero value. The key
        // Skill-1 is the same text as the <Skill-1> and <Skill-1_time> tags in this item's action
        // bar format.
        hook.skills.put("Skill-1", createSkill("<#00FFFF>🎣 Pull</#00FFFF>", 75, 0, 0, 0, 2.8, 0.0, 0.0));
        saveDefault("grappling_hook.yml", hook);

        DataCustomItem hotbarAura = createBase("VS_HOTBAR_DICE_AURA", "MAGMA_CREAM", "<gradient:#FF0000:#FF7300>Hotbar Cube</gradient>", 0,
                "<Skill-1> <dark_gray>: <Skill-1_time>",
                "<red>The abilities of this item are disabled</red>",
                "<green>✔ Ready</green>",
                "<red>⌚ <time></red>",
                List.of(
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability: <#FF0000>Shuffle",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Shuffle the hotbars of all players within 10 blocks",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability cooldown:</gray> <#FF0000>150 seconds",
                        "",
                        "<dark_gray><bold>|</bold></dark_gray> <#FF0000>Hit an opponent<gray>, to activate the ability"
                )
        );
        // Radius 10 is the value the lore describes as within 10 blocks; the single-target hit
        // variant below uses radius 0 and a 90 second cooldown instead.
        hotbarAura.skills.put("Skill-1", createSkill("<#FF0000>🎲 Shuffle</#FF0000>", 150, 10, 0, 0, 0.0, 0.0, 0.0));
        saveDefault("hotbar_dice_aura.yml", hotbarAura);

        DataCustomItem hotbarHit = createBase("VS_HOTBAR_DICE_HIT", "MAGMA_CREAM", "<gradient:#FF0000:#FF7300>Hotbar Cube</gradient>", 0,
                "<Skill-1> <dark_gray>: <Skill-1_time>",
                "<red>The abilities of this item are disabled</red>",
                "<green>✔ Ready</green>",
                "<red>⌚ <time></red>",
                List.of(
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability: <#FF0000>Shuffle",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Shuffle the hotbar of the opponent you hit",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability cooldown:</gray> <#FF0000>90 seconds",
                        "",
                        "<dark_gray><bold>|</bold></dark_gray> <#FF0000>Hit an opponent<gray>, to activate the ability"
                )
        );
        hotbarHit.skills.put("Skill-1", createSkill("<#FF0000>🎲 Shuffle</#FF0000>", 90, 0, 0, 0, 0.0, 0.0, 0.0));
        saveDefault("hotbar_dice_hit.yml", hotbarHit);

        DataCustomItem invAura = createBase("VS_INVENTORY_DICE_AURA", "SLIME_BALL", "<gradient:#00FF00:#00AA00>Inventory Cube</gradient>", 0,
                "<Skill-1> <dark_gray>: <Skill-1_time>",
                "<red>The abilities of this item are disabled</red>",
                "<green>✔ Ready</green>",
                "<red>⌚ <time></red>",
                List.of(
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability: <#00FF00>Confusion",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Shuffle the inventories of all players within 10 blocks",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability cooldown:</gray> <#00FF00>180 seconds",
                        "",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Click</gray> <#00FF00>RMB<gray>, to activate the ability"
                )
        );
        // Same split as the hotbar cubes: this area version has radius 10 and cooldown 180, the
        // hit version below has radius 0 and cooldown 120.
        invAura.skills.put("Skill-1", createSkill("<#00FF00>🎲 Confusion</#00FF00>", 180, 10, 0, 0, 0.0, 0.0, 0.0));
        saveDefault("inventory_dice_aura.yml", invAura);

        DataCustomItem invHit = createBase("VS_INVENTORY_DICE_HIT", "SLIME_BALL", "<gradient:#00FF00:#00AA00>Inventory Cube</gradient>", 0,
                "<Skill-1> <dark_gray>: <Skill-1_time>",
                "<red>The abilities of this item are disabled</red>",
                "<green>✔ Ready</green>",
                "<red>⌚ <time></red>",
                List.of(
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability: <#00FF00>Confusion",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Shuffle the inventory of the player you hit",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability cooldown:</gray> <#00FF00>120 seconds",
                        "",
                        "<dark_gray><bold>|</bold></dark_gray> <#00FF00>Hit an opponent<gray>, to activate the ability"
                )
        );
        invHit.skills.put("Skill-1", createSkill("<#00FF00>🎲 Confusion</#00FF00>", 120, 0, 0, 0, 0.0, 0.0, 0.0));
        saveDefault("inventory_dice_hit.yml", invHit);

        DataCustomItem cloak = createBase("VS_INVISIBILITY_CLOAK", "LEATHER", "<gradient:#0066FF:#FFCC00>Invisibility Cloak</gradient>", 0,
                "<Skill-1> <dark_gray>: <Skill-1_time>",
                "<red>The abilities of this item are disabled</red>",
                "<green>✔ Ready</green>",
                "<red>⌚ <time></red>",
                List.of(
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability: <#0066FF>Invisibility",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Become invisible and gain Speed II",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Duration:</gray> <#0066FF>30 seconds",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability cooldown:</gray> <#0066FF>90 seconds",
                        "",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Click</gray> <#0066FF>RMB<gray>, to activate the ability"
                )
        );
        DataCustomItem.SkillData cloakSkill = createSkill("<#0066FF>👻 Invisibility</#0066FF>", 90, 0, 0, 0, 0.0, 0.0, 0.0);
        // createSkill leaves effects unset, so they are assigned afterwards; the numbers match the
        // lore, with Speed II and 30 seconds appearing as the 2 and 30 in SPEED:2:30.
        cloakSkill.effects = List.of("INVISIBILITY:1:30", "SPEED:2:30");
        cloak.skills.put("Skill-1", cloakSkill);
        saveDefault("invisibility_cloak.yml", cloak);

        DataCustomItem grenade = createBase("VS_SPIDER_GRENADE", "SNOWBALL", "<gradient:#FFFFFF:#666666>Spider Grenade</gradient>", 0,
                "<Skill-1> <dark_gray>: <Skill-1_time>",
                "<red>The abilities of this item are disabled</red>",
                "<green>✔ Ready</green>",
                "<red>⌚ <time></red>",
                List.of(
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability: <#FFFFFF>Cobweb",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Throw to create a 3x3x3 cobweb cube",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Duration:</gray> <#FFFFFF>10 seconds",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability cooldown:</gray> <#FFFFFF>75 seconds",
                        "",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Click</gray> <#FFFFFF>RMB<gray>, to activate the ability"
                )
        );
        // Duration 10 is the fourth argument and matches the 10 second lore line; the cage below
        // passes 15 in the same position for its 15 second duration.
        grenade.skills.put("Skill-1", createSkill("<#FFFFFF>🕷 Cobweb</#FFFFFF>", 75, 0, 10, 0, 0.0, 0.0, 0.0));
        saveDefault("spider_grenade.yml", grenade);

        DataCustomItem cage = createBase("VS_CAGE", "SPAWNER", "<gradient:#EEEEEE:#AAAAAA>Imprisonment Cage</gradient>", 0,
                "<Skill-1> <dark_gray>: <Skill-1_time>",
                "<red>The abilities of this item are disabled</red>",
                "<green>✔ Ready</green>",
                "<red>⌚ <time></red>",
                List.of(
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability: <#EEEEEE>Cage",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Creates an indestructible cage 5x5x5",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Duration:</gray> <#EEEEEE>15 seconds",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability cooldown:</gray> <#EEEEEE>180 seconds",
                        "",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Click</gray> <#EEEEEE>RMB<gray>, to activate the ability"
                )
        );
        cage.skills.put("Skill-1", createSkill("<#EEEEEE>⛓ Cage</#EEEEEE>", 180, 0, 15, 0, 0.0, 0.0, 0.0));
        saveDefault("cage.yml", cage);

        DataCustomItem dragon = createBase("VS_DRAGON_SWORD", "NETHERITE_SWORD", "<gradient:#9933FF:#CC66FF>Dragon Sword</gradient>", 0,
                "<Skill-1> <dark_gray>: <Skill-1_time> <dark_gray>| <Skill-2> <dark_gray>: <Skill-2_time>",
                "<red>The abilities of this item are disabled</red>",
                "<green>✔ Ready</green>",
                "<red>⌚ <time></red>",
                List.of(
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability: <#9933FF>Dragon Ball",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Launch a Dragon Ball that explodes and creates a cloud",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>The cloud does not damage you",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability cooldown:</gray> <#9933FF>90 seconds",
                        "",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability: <#9933FF>Dragon Pearl",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Launch a pearl that teleports you when it lands",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability cooldown:</gray> <#9933FF>60 seconds",
                        "",
                        "<dark_gray><bold>|</bold></dark_gray> <#9933FF>Hold in hand <gray>+ Click</gray> <#9933FF>F<gray>, to switch abilities",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Click</gray> <#9933FF>RMB<gray>, to activate the ability"
                )
        );
        // The sword is the only default with two skills, and its action bar format names both, so
        // each key put here must keep the same text as its <Skill-1> or <Skill-2> tag. Skill-1
        // sets explosionDamage 6.0 and cloudDamage 2.0, the last two createSkill arguments.
        dragon.skills.put("Skill-1", createSkill("<#9933FF>☄ Dragon Ball</#9933FF>", 90, 0, 0, 0, 0.0, 6.0, 2.0));
        dragon.skills.put("Skill-2", createSkill("<#9933FF>🔮 Dragon Pearl</#9933FF>", 60, 0, 0, 0, 0.0, 0.0, 0.0));
        saveDefault("dragon_sword.yml", dragon);

        DataCustomItem egg = createBase("VS_GOLDEN_EGG", "EGG", "<gradient:#FFCC00:#FFFF00>Golden Egg</gradient>", 0,
                "<Skill-1> <dark_gray>: <Skill-1_time>",
                "<red>The abilities of this item are disabled</red>",
                "<green>✔ Ready</green>",
                "<red>⌚ <time></red>",
                List.of(
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability: <#FFCC00>Swap",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Throw it at an opponent to swap places with them",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability cooldown:</gray> <#FFCC00>120 seconds",
                        "",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Click</gray> <#FFCC00>RMB<gray>, to activate the ability"
                )
        );
        egg.skills.put("Skill-1", createSkill("<#FFCC00>🥚 Swap</#FFCC00>", 120, 0, 0, 0, 0.0, 0.0, 0.0));
        saveDefault("golden_egg.yml", egg);

        DataCustomItem infPearl = createBase("VS_INFINITY_PEARL", "ENDER_PEARL", "<gradient:#9966FF:#CC99FF>Infinite Pearl</gradient>", 0,
                "<Skill-1> <dark_gray>: <Skill-1_time>",
                "<red>The abilities of this item are disabled</red>",
                "<green>✔ Ready</green>",
                "<red>⌚ <time></red>",
                List.of(
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability: <#9966FF>Pearl",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Using the pearl does not consume it",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability cooldown:</gray> <#9966FF>60 seconds",
                        "",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Click</gray> <#9966FF>RMB<gray>, to activate the ability"
                )
        );
        infPearl.skills.put("Skill-1", createSkill("<#9966FF>🔮 Pearl</#9966FF>", 60, 0, 0, 0, 0.0, 0.0, 0.0));
        saveDefault("infinity_pearl.yml", infPearl);

        DataCustomItem infFirework = createBase("VS_INFINITY_FIREWORK", "FIREWORK_ROCKET", "<gradient:#FF0000:#FF6666>Infinite Firework</gradient>", 0,
                "<Skill-1> <dark_gray>: <Skill-1_time>",
                "<red>The abilities of this item are disabled</red>",
                "<green>✔ Ready</green>",
                "<red>⌚ <time></red>",
                List.of(
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability: <#FF0000>Firework",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Using the firework does not consume it",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Ability cooldown:</gray> <#FF0000>10 seconds",
                        "",
                        "<dark_gray><bold>|</bold></dark_gray> <gray>Click</gray> <#FF0000>RMB<gray>, to activate the ability"
                )
        );
        // Power 3, the fifth argument, is the only nonzero power among the defaults; the 10 second
        // cooldown matches the lore.
        infFirework.skills.put("Skill-1", createSkill("<#FF0000>🚀 Firework</#FF0000>", 10, 0, 0, 3, 0.0, 0.0, 0.0));
        saveDefault("infinity_firework.yml", infFirework);
    }

    /**
     * Loads the target file through loadFile, creating it when absent, then overwrites its item,
     * skills and actionBars fields with the prepared values and saves. The file is therefore
     * written by the same configurer and serializers that load reads with.
     */
    private void saveDefault(String fileName, DataCustomItem data) {
        File file = new File(itemsFolder, fileName);
        DataCustomItem config = loadFile(file);

        config.item = data.item;
        config.skills = data.skills;
        config.actionBars = data.actionBars;

        config.save();
    }

    /**
     * Fills a new DataCustomItem with the parts every default shares. item and actionBars are
     * written without null checks, so the DataCustomItem constructor must create them, while
     * technical is created here when absent and set to enabled. Every call passes modelData 0, and
     * only the sword's action bar format differs from the rest.
     */
    private DataCustomItem createBase(String id, String material, String name, int modelData, String abFormat, String abDisabled, String abReady, String abCooldown, List<String> lore) {
        DataCustomItem custom = new DataCustomItem();

        custom.item.id = id;
        custom.item.material = material;
        custom.item.name = name;
        custom.item.lore = lore;
        custom.item.customModelData = modelData;

        if (custom.technical == null) custom.technical = new DataCustomItem.TechnicalData();
        custom.technical.status = DataCustomItem.Status.enabled;

        custom.actionBars.formatEnabled = abFormat;
        custom.actionBars.formatDisabled = abDisabled;
        custom.actionBars.ready = abReady;
        custom.actionBars.cooldown = abCooldown;

        return custom;
    }

    /**
     * Copies the numeric tuning values in parameter order and sets selfDamage to false for every
     * default skill; effects are not set here, which is why the cloak assigns them afterwards.
     */
    private DataCustomItem.SkillData createSkill(String name, int cooldown, int radius, int duration, int power, double strength, double explosionDamage, double cloudDamage) {
        DataCustomItem.SkillData skill = new DataCustomItem.SkillData();

        skill.name = name;
        skill.cooldown = cooldown;
        skill.radius = radius;
        skill.duration = duration;
        skill.power = power;
        skill.strength = strength;
        skill.explosionDamage = explosionDamage;
        skill.cloudDamage = cloudDamage;
        skill.selfDamage = false;

        return skill;
    }

    /**
     * Returns the live map rather than a copy, so a caller holding it sees the next load clear and
     * refill it.
     */
    public Map<String, DataCustomItem> getLoadedItems() {
        return loadedItems;
    }

}
