// Stand-in for the okaeri config library (not served here): turns text into a key map and back.
package eu.okaeri.configs.configurer;

import java.util.List;
import java.util.Map;

public abstract class Configurer {

    /** Parses a whole document; empty content gives an empty map. */
    public abstract Map<String, Object> load(String text);

    /**
     * Writes the data. comments maps a key path (String keys, Integer list indexes) to the raw
     * @Comment lines to be placed above that key.
     */
    public abstract String dump(Map<String, Object> data, Map<List<Object>, List<String>> comments);
}
