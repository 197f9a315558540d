package lordalin.items.serdes;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;

import lordalin.items.data.DataGuiItem;
import lordalin.items_libs.eu.okaeri.configs.schema.GenericsDeclaration;
import lordalin.items_libs.eu.okaeri.configs.serdes.DeserializationData;
import lordalin.items_libs.eu.okaeri.configs.serdes.ObjectSerializer;
import lordalin.items_libs.eu.okaeri.configs.serdes.SerializationData;

/**
 * GUI ITEM DATA SERIALIZER
 * Bu sınıf 3 önemli görevi yerine getirir:
 * 1. Java Nesnesi (DataGuiItem) -> YAML Metni (String) dönüşümü.
 * 2. YAML Metni -> Java Nesnesi dönüşümü.
 * 3. Eski (küçük harfli anahtarlar) ve Yeni (PascalCase anahtarlar) format arasında köprü kurma.
 */
public class GuiItemDataSerializer implements ObjectSerializer<DataGuiItem> {

    /**
     * Bu serileştiricinin hangi sınıfı desteklediğini belirler.
     * @return DataGuiItem sınıfı veya alt sınıflarıysa true döner.
     */
    @Override
    public boolean supports(@NotNull Class<? super DataGuiItem> type) {
        return DataGuiItem.class.isAssignableFrom(type);
    }

    /**
     * [YAML OLUŞTURAN METOT]
     * Java nesnesini dosyaya yazmak için parçalara ayırır.
     */
    @Override
    public void serialize(@NotNull DataGuiItem item, @NotNull SerializationData data, @NotNull GenericsDeclaration generics) {
        // Düz ve okunaklı anahtarlar kullanıyoruz.

        // Materyal null ise varsayılan olarak STONE yaz.
        data.add("Material", item.material != null ? item.material : Material.STONE);

        // Diğer alanlar: null kontrolü yapıp dosyaya standart yazıyoruz.
        data.add("Name", item.name != null ? item.name : "");
        // Null name and lore are written as "" and an empty list. Saving always uses PascalCase
        // keys, so a file in the old lower-case format switches to the new one on its next save.
        data.addCollection("Lore", item.lore != null ? item.lore : new ArrayList<>(), String.class);
        data.add("ModelData", item.modelData);
    }

    /**
     * [OKUMA METODU]
     * Dosyadan okunan YAML verisini alıp DataGuiItem nesnesine dönüştürür.
     */
    @Override
    public DataGuiItem deserialize(@NotNull DeserializationData data, @NotNull GenericsDeclaration generics) {
        // After both branches and the null fallback, material is never null when the item is
        // built.
        Material material;

        // 1. YENİ FORMAT KONTROLÜ (PascalCase: "Material")
        if (data.containsKey("Material")) {
            // The PascalCase key takes priority, and its value is converted straight to Material.
            material = data.get("Material", Material.class);
        }
        // 2. ESKİ FORMAT KONTROLÜ (LowerCase: "material")
        else {
            // The lower-case legacy keys are read only when "Material" is absent.
            // Material.matchMaterial returns null for an unrecognised name, which the fallback
            // below turns into STONE.
            String matStr = data.containsKey("material") ? data.get("material", String.class) : "STONE";

            // Değer boşsa varsayılan STONE olsun.
            if (matStr == null) matStr = "STONE";

            // String veriyi ("DIAMOND") gerçek Material nesnesine çevir.
            material = Material.matchMaterial(matStr);
        }

        // 3. GÜVENLİK ÖNLEMİ
        // Yukarıdaki işlemlerden sonra material hala null ise (yazım hatası varsa),
        // uygulamanın çökmemesi için mecbur STONE yap.
        if (material == null) material = Material.STONE;

        // --- DİĞER ALANLARIN OKUNMASI (Aynı Mantık) ---

        // İsim: Önce Büyük harf (Name), sonra küçük harf (name) dene.
        String name = data.containsKey("Name") ? data.get("Name", String.class) :
                (data.containsKey("name") ? data.get("name", String.class) : "");

        // Lore: Liste veri türü özel işlem ister.
        List<String> lore = data.containsKey("Lore") ? data.getAsList("Lore", String.class) :
                (data.containsKey("lore") ? data.getAsList("lore", String.class) : new ArrayList<>());

        // ModelData: Sayı (Integer) olarak okunur.
        Integer modelData = data.containsKey("ModelData") ? data.get("ModelData", Integer.class) :
                (data.containsKey("modelData") ? data.get("modelData", Integer.class) : null);
        // An empty value reads as null and falls back to 0, like a missing key.
        if (modelData == null) modelData = 0;

        // --- NESNEYİ OLUŞTUR ---
        DataGuiItem item = new DataGuiItem(material, name, lore, modelData);
        // action is never read from the file, so every loaded item starts as "NONE".
        item.action = "NONE"; // Varsayılan eylem türü

        return item;
    }
}
