// Stand-in for the okaeri config library (not served here): the section a serializer writes into.
package eu.okaeri.configs.serdes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SerializationData {

    private final SerdesRegistry registry;
    private final List<Object> path;
    private final Map<List<Object>, List<String>> comments;
    private final Map<String, Object> values = new LinkedHashMap<>();

    SerializationData(SerdesRegistry registry, List<Object> path, Map<List<Object>, List<String>> comments) {
        this.registry = registry;
        this.path = path;
        this.comments = comments;
    }

    /** Stores the value converted by the same rules as config fields. */
    public void add(String key, Object value) {
        values.put(key, registry.serialize(value, SerdesRegistry.append(path, key), comments));
    }

    /** Stores the collection as a list; each element is converted by its own runtime type. */
    public void addCollection(String key, Collection<?> collection, Class<?> elementType) {
        add(key, collection);
    }

    Map<String, Object> values() {
        return values;
    }
}
