// Stand-in for the okaeri config library (not served here): the section a serializer reads from.
package eu.okaeri.configs.serdes;

import java.util.List;
import java.util.Map;

public class DeserializationData {

    private final SerdesRegistry registry;
    private final Map<String, Object> values;
    private final String where;

    DeserializationData(SerdesRegistry registry, Map<String, Object> values, String where) {
        this.registry = registry;
        this.values = values;
        this.where = where;
    }

    /** True when the key is present in the section, even with a null value. */
    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /** The value converted to type by the same rules as config fields; null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        return (T) registry.deserialize(values.get(key), type, SerdesRegistry.where(where, key));
    }

    /** The value as a list with each element converted to type; null when absent or null. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getAsList(String key, Class<T> type) {
        String at = SerdesRegistry.where(where, key);
        return (List<T>) registry.toCollection(values.get(key), List.class, type, at);
    }
}
