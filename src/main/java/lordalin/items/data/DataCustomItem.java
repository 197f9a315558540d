/*
 * Describes one custom item's config: its status, how its stack looks, its named skills and its
 * action-bar texts. GuiFactory builds stacks from ItemData. The combat listener reads status and
 * the "Skill-1" entry. The settings GUI changes status and then calls save().
 */
package lordalin.items.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lordalin.items_libs.eu.okaeri.configs.OkaeriConfig;
import lordalin.items_libs.eu.okaeri.configs.annotation.CustomKey;

public class DataCustomItem extends OkaeriConfig {

    @CustomKey("Technical")
    public TechnicalData technical = new TechnicalData();

    @CustomKey("Item")
    public ItemData item = new ItemData();

    /**
     * LinkedHashMap keeps the skills in insertion order. Lookups go by key, such as "Skill-1".
     */
    @CustomKey("Skills")
    public Map<String, SkillData> skills = new LinkedHashMap<>();

    @CustomKey("ActionBars")
    public ActionBarData actionBars = new ActionBarData();

    public enum Status {
        enabled,
        disabled
    }

    public static class TechnicalData implements Serializable {
        /**
         * Items start out enabled. The combat listener stops skill effects only when this equals
         * disabled.
         */
        public Status status = Status.enabled;
    }

    public static class ItemData implements Serializable {
        /**
         * Transient, so Java serialization skips it. GuiFactory writes this value into each built
         * stack as the custom-item tag.
         */
        public transient String id;
        public String material;
        public String name;
        public List<String> lore = new ArrayList<>();
        /**
         * A value of 0 means no custom model data is set on the built stack.
         */
        public int customModelData;
    }

    public static class SkillData implements Serializable {
        public String name;
        public int cooldown;
        public int radius;
        public int duration;
        public double strength;
        public int power;
        public double explosionDamage;
        public double cloudDamage;
        public boolean selfDamage;
        public List<String> effects = new ArrayList<>();
    }

    public static class ActionBarData implements Serializable {
        public String formatEnabled;
        public String formatDisabled;
        public String cooldown;
        public String ready;
    }
}
