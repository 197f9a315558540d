/*
 * Turns GUI and custom-item data into Bukkit ItemStacks, caching each result for five minutes
 * after it is built. createItem and createCustomItem return the cached stack, or build it on a
 * miss. clearCache empties both caches, so stacks built after a config change reflect new data.
 * Custom items get a persistent tag holding their id, which the storage and combat listeners read
 * back.
 */
package lordalin.items.gui;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

import lordalin.items.VSItems;
import lordalin.items.data.DataCustomItem;
import lordalin.items.data.DataGuiItem;
import lordalin.items.text.TextService;
import lordalin.items_libs.com.caffeine.cache.Cache;
import lordalin.items_libs.com.caffeine.cache.Caffeine;

public class GuiFactory {

    /**
     * Caffeine hands back the same stored instance on every hit, so callers share the stack.
     * Changing it changes what later calls return until the entry expires or is cleared.
     */
    private static final Cache<DataGuiItem, ItemStack> itemCache = Caffeine.newBuilder()
            .expireAfterWrite(5, TimeUnit.MINUTES)
            .build();

    private static final Cache<DataCustomItem, ItemStack> customItemCache = Caffeine.newBuilder()
            .expireAfterWrite(5, TimeUnit.MINUTES)
            .build();

    /**
     * Empties both caches together, so neither keeps stacks built from old data.
     */
    public static void clearCache() {
        itemCache.invalidateAll();
        customItemCache.invalidateAll();
    }

    public static ItemStack createItem(DataGuiItem data) {
        return itemCache.get(data, GuiFactory::buildItem);
    }

    public static ItemStack createCustomItem(DataCustomItem data) {
        return customItemCache.get(data, GuiFactory::buildCustomItem);
    }

    private static ItemStack buildItem(DataGuiItem data) {
        // A missing material falls back to stone rather than failing.
        Material material = data.material != null ? data.material : Material.STONE;
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // Item names and lore render in italics by default, so italic is switched off on every
            // line.
            meta.displayName(TextService.parse(data.name).decoration(TextDecoration.ITALIC, false));
            if (data.lore != null && !data.lore.isEmpty()) {
                List<Component> loreComp = data.lore.stream()
                        .map(s -> TextService.parse(s).decoration(TextDecoration.ITALIC, false))
                        .collect(Collectors.toList());
                meta.lore(loreComp);
            }
            if (data.modelData != 0) meta.setCustomModelData(data.modelData);
            // Adds every ItemFlag, which hides all of the item's extra tooltip sections.
            meta.addItemFlags(ItemFlag.values());
            item.setItemMeta(meta);
        }
        return item;
    }

    private static ItemStack buildCustomItem(DataCustomItem data) {
        // The material is a config string. matchMaterial resolves it, and an unknown name such as
        // "FOO" gives null, which becomes stone.
        Material material = Material.matchMaterial(data.item.material);

        if (material == null) material = Material.STONE;

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        if (meta != null) {
            meta.displayName(TextService.parse(data.item.name).decoration(TextDecoration.ITALIC, false));

            if (data.item.lore != null && !data.item.lore.isEmpty()) {
                List<Component> loreComp = data.item.lore.stream()
                        .map(s -> TextService.parse(s).decoration(TextDecoration.ITALIC, false))
                        .collect(Collectors.toList());
                meta.lore(loreComp);
            }

            if (data.item.customModelData != 0) {
                meta.setCustomModelData(data.item.customModelData);
            }

            meta.addItemFlags(ItemFlag.values());

            // Stores the item id under KEY_CUSTOM_ITEM. ListenerGuiStorage reads this tag to find
            // the item's config when it is clicked.
            meta.getPersistentDataContainer().set(VSItems.KEY_CUSTOM_ITEM, PersistentDataType.STRING, data.item.id);

            // Both dragon sword ids start with dragon mode set to 0.
            if (data.item.id.equals("VS_DRAGON_SWORD") || data.item.id.equals("DRAGON_SWORD")) {
                meta.getPersistentDataContainer().set(VSItems.KEY_DRAGON_MODE, PersistentDataType.INTEGER, 0);
            }

            item.setItemMeta(meta);
        }
        return item;
    }
}
