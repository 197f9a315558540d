package lordalin.items.data;

import java.util.List;

import org.bukkit.Material;

/**
 * Data for one menu button. GuiFactory caches the built stack under this object itself, so the
 * object, not its field values, is the key.
 */
public class DataGuiItem {

    public Material material;
    public String name;
    public List<String> lore;
    public int modelData;
    /**
     * The serializer sets "NONE" on every loaded item. Nothing reads it yet.
     */
    public String action;

    public DataGuiItem(Material material, String name, List<String> lore, int modelData) {
        this.material = material;
        this.name = name;
        this.lore = lore;
        this.modelData = modelData;
    }
}
