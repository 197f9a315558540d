/*
 * Converts the four nested data types of DataCustomItem to and from config sections for the Okaeri
 * config library, using PascalCase keys. Each nested serializer pairs supports, which tells the
 * library the type it handles, with serialize, which writes the fields under fixed keys, and
 * deserialize, which builds a fresh object and reads each key back, using a fixed default when the
 * key is absent. The serializers hold no state, so one instance can be reused for any number of
 * objects.
 */
package lordalin.items.serdes;

import lombok.NonNull;

import lordalin.items.data.DataCustomItem;
import lordalin.items_libs.eu.okaeri.configs.schema.GenericsDeclaration;
import lordalin.items_libs.eu.okaeri.configs.serdes.DeserializationData;
import lordalin.items_libs.eu.okaeri.configs.serdes.ObjectSerializer;
import lordalin.items_libs.eu.okaeri.configs.serdes.SerializationData;

/**
 * SERİLEŞTİRİCİLER (SERDES)
 * Okaeri Config'in karmaşık nesneleri YAML'a çevirmesini (ve tersi) sağlayan sınıflar.
 */
public class CustomDataSerializers {

    /**
     * ITEM DATA SERIALIZER
     * Varsayılan değerler (Default values) burada belirlenir.
     */
    public static class ItemDataSerializer implements ObjectSerializer<DataCustomItem.ItemData> {
        /**
         * Returns true for ItemData and any subclass of it, so this serializer is picked only for
         * item data.
         */
        @Override
        public boolean supports(@NonNull Class<? super DataCustomItem.ItemData> type) {
            return DataCustomItem.ItemData.class.isAssignableFrom(type);
        }

        /**
         * NESNE -> YAML (Kaydetme)
         */
        @Override
        public void serialize(@NonNull DataCustomItem.ItemData item,
                              @NonNull SerializationData data,
                              @NonNull GenericsDeclaration generics) {
            // The keys written here are the same ones deserialize reads, so a saved item loads
            // back with the same material, name, lore and model data.
            data.add("Material", item.material);
            data.add("Name", item.name);
            data.addCollection("Lore", item.lore, String.class);
            data.add("ModelData", item.customModelData);
        }

        /**
         * YAML -> NESNE (Yükleme)
         */
        @Override
        public DataCustomItem.ItemData deserialize(@NonNull DeserializationData data,
                                                   @NonNull GenericsDeclaration generics) {
            // Starts from a fresh ItemData, so a field not assigned below, such as lore when the
            // Lore key is missing, keeps the value its constructor gives it.
            DataCustomItem.ItemData item = new DataCustomItem.ItemData();

            // Material
            item.material = data.containsKey("Material") ? data.get("Material", String.class) : "STONE";

            // Name
            item.name = data.containsKey("Name") ? data.get("Name", String.class) : "Unknown";

            // Lore
            if (data.containsKey("Lore")) {
                item.lore = data.getAsList("Lore", String.class);
            }

            // Model Data
            Integer modelData = data.containsKey("ModelData") ? data.get("ModelData", Integer.class) : null;
            // An empty value reads as null and falls back to 0, like a missing key.
            item.customModelData = modelData != null ? modelData : 0;

            return item;
        }
    }

    /**
     * SKILL DATA SERIALIZER
     */
    public static class SkillDataSerializer implements ObjectSerializer<DataCustomItem.SkillData> {
        @Override
        public boolean supports(@NonNull Class<? super DataCustomItem.SkillData> type) {
            return DataCustomItem.SkillData.class.isAssignableFrom(type);
        }

        /**
         * Only Name, Cooldown and SelfDamage are always written; the numeric options are written
         * only when above zero and the effect list only when it has entries, which keeps unused
         * options out of the file.
         */
        @Override
        public void serialize(@NonNull DataCustomItem.SkillData skill,
                              @NonNull SerializationData data,
                              @NonNull GenericsDeclaration generics) {
            data.add("Name", skill.name);
            data.add("Cooldown", skill.cooldown);

            // Opsiyonel alanlar (0 ise yazma, boş tut)
            if (skill.radius > 0) data.add("Radius", skill.radius);
            if (skill.duration > 0) data.add("Duration", skill.duration);
            if (skill.power > 0) data.add("Power", skill.power);
            if (skill.strength > 0) data.add("Strength", skill.strength);
            if (skill.explosionDamage > 0) data.add("ExplosionDamage", skill.explosionDamage);
            if (skill.cloudDamage > 0) data.add("CloudDamage", skill.cloudDamage);
            data.add("SelfDamage", skill.selfDamage);

            // A null or empty effect list writes no Effects key; on load the list then keeps the
            // value the SkillData constructor gives it.
            if (skill.effects != null && !skill.effects.isEmpty()) {
                data.addCollection("Effects", skill.effects, String.class);
            }
        }

        @Override
        public DataCustomItem.SkillData deserialize(@NonNull DeserializationData data,
                                                    @NonNull GenericsDeclaration generics) {
            // Each key is read on its own with its own fallback, so a section holding only Name
            // gets cooldown 30, zero for every numeric option and selfDamage false.
            DataCustomItem.SkillData skill = new DataCustomItem.SkillData();

            skill.name = data.containsKey("Name") ? data.get("Name", String.class) : "Skill";
            skill.cooldown = data.containsKey("Cooldown") ? data.get("Cooldown", Integer.class) : 30;

            // Default değerler
            skill.radius = data.containsKey("Radius") ? data.get("Radius", Integer.class) : 0;
            // Duration, like the other options that serialize skips at zero, falls back to 0 here,
            // so a skill saved with duration 0 reads back with duration 0.
            skill.duration = data.containsKey("Duration") ? data.get("Duration", Integer.class) : 0;
            skill.power = data.containsKey("Power") ? data.get("Power", Integer.class) : 0;
            // Strength and the two damage values are read as Double, while radius, duration and
            // power above are read as Integer.
            skill.strength = data.containsKey("Strength") ? data.get("Strength", Double.class) : 0.0;
            skill.explosionDamage = data.containsKey("ExplosionDamage") ? data.get("ExplosionDamage", Double.class) : 0.0;
            skill.cloudDamage = data.containsKey("CloudDamage") ? data.get("CloudDamage", Double.class) : 0.0;
            skill.selfDamage = data.containsKey("SelfDamage") ? data.get("SelfDamage", Boolean.class) : false;

            if (data.containsKey("Effects")) {
                skill.effects = data.getAsList("Effects", String.class);
            }

            return skill;
        }
    }

    /**
     * TECHNICAL DATA SERIALIZER
     */
    public static class TechnicalDataSerializer implements ObjectSerializer<DataCustomItem.TechnicalData> {
        @Override
        public boolean supports(@NonNull Class<? super DataCustomItem.TechnicalData> type) {
            return DataCustomItem.TechnicalData.class.isAssignableFrom(type);
        }

        /**
         * Writes only the status, as the name() of its enum constant.
         */
        @Override
        public void serialize(@NonNull DataCustomItem.TechnicalData obj,
                              @NonNull SerializationData data,
                              @NonNull GenericsDeclaration generics) {
            data.add("Status", obj.status.name());
        }

        @Override
        public DataCustomItem.TechnicalData deserialize(@NonNull DeserializationData data,
                                                        @NonNull GenericsDeclaration generics) {
            // A section without a Status key returns the object with the status its constructor
            // sets.
            DataCustomItem.TechnicalData obj = new DataCustomItem.TechnicalData();
            if (data.containsKey("Status")) {
                try {
                    String statusStr = data.get("Status", String.class).toLowerCase();
                    // The text is lower-cased first, so an upper-case name in the file still
                    // matches the lower-case constants. An unknown name throws
                    // IllegalArgumentException, which leaves the status set by the constructor.
                    obj.status = DataCustomItem.Status.valueOf(statusStr);
                } catch (IllegalArgumentException e) {
                    // Hatalı status varsa varsayılan değer kalsın
                }
            }
            return obj;
        }
    }

    /**
     * ACTIONBAR DATA SERIALIZER
     */
    public static class ActionBarDataSerializer implements ObjectSerializer<DataCustomItem.ActionBarData> {
        @Override
        public boolean supports(@NonNull Class<? super DataCustomItem.ActionBarData> type) {
            return DataCustomItem.ActionBarData.class.isAssignableFrom(type);
        }

        /**
         * Writes only the split keys; the legacy ActionBarFormat key is never written, so a
         * section loaded from the legacy key is saved under ActionBarFormat-Enabled.
         */
        @Override
        public void serialize(@NonNull DataCustomItem.ActionBarData ab,
                              @NonNull SerializationData data,
                              @NonNull GenericsDeclaration generics) {
            data.add("ActionBarFormat-Enabled", ab.formatEnabled);
            data.add("ActionBarFormat-Disabled", ab.formatDisabled);
            data.add("ActionBarCooldown", ab.cooldown);
            data.add("ActionBarReady", ab.ready);
        }

        @Override
        public DataCustomItem.ActionBarData deserialize(@NonNull DeserializationData data,
                                                        @NonNull GenericsDeclaration generics) {
            // Each of the four strings ends as an empty string when neither its key nor, for the
            // enabled format, the legacy key is present.
            DataCustomItem.ActionBarData ab = new DataCustomItem.ActionBarData();

            // --- GERİYE DÖNÜK UYUMLULUK (BACKWARD COMPATIBILITY) ---
            // Eğer "ActionBarFormat" varsa ama yeni format yoksa, eskisini kopyala.

            // 1. Enabled
            if (data.containsKey("ActionBarFormat-Enabled")) {
                // The new key wins when both are present, e.g. a section with
                // ActionBarFormat-Enabled and ActionBarFormat takes the former and ignores the
                // legacy value.
                ab.formatEnabled = data.get("ActionBarFormat-Enabled", String.class);
            } else if (data.containsKey("ActionBarFormat")) {
                ab.formatEnabled = data.get("ActionBarFormat", String.class); // Eski veriyi al
            } else {
                ab.formatEnabled = "";
            }

            // 2. Disabled
            ab.formatDisabled = data.containsKey("ActionBarFormat-Disabled") ? data.get("ActionBarFormat-Disabled", String.class) : "";

            // 3. Others
            ab.cooldown = data.containsKey("ActionBarCooldown") ? data.get("ActionBarCooldown", String.class) : "";
            ab.ready = data.containsKey("ActionBarReady") ? data.get("ActionBarReady", String.class) : "";

            return ab;
        }
    }
}
